/*
 * Single-method contract for refreshing title content, which both fragments implement.
 */
package com.zaldenix.headlinelibrary.ui.title;

public interface ITitleRefresh {
    void refreshTitleContent();
}
