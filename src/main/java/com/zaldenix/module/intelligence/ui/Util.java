/*
 * Page size for detail requests, plus a helper that marks one view selected.
 */
package com.zaldenix.module.intelligence.ui;

import android.widget.TextView;

class Util {
    static final int PAGE_SIZE = 16;

    static void selectViews(TextView select, TextView... others) {
        select.setSelected(true);
        for (TextView view: others) {
            view.setSelected(false);
        }
    }
}
