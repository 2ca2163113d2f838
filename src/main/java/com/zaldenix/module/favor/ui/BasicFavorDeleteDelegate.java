/*
 * Three delete-mode steps: start, then either commit or cancel.
 */
package com.zaldenix.module.favor.ui;

public interface BasicFavorDeleteDelegate {

    void startDelete();

    void commitDelete();

    void cancelDelete();
}
