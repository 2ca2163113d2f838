/*
 * Stand-in for FlycoTabLayout's OnTabSelectListener (not served by any registry): told when the
 * user taps a tab, or taps the tab that is already selected.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
