/*
 * Stand-in for the Banner 1.4 library's click listener (com.youth.banner), which no registry serves.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
