/*
 * Contract for a component that can be told to reload its content.
 */
package com.zaldenix.imooclib.ui.mobclass;

public interface IMobClassRefresh {
    void refreshContent();
}
