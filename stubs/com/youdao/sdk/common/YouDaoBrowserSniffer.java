/*
 * Stand-in for the Youdao ad SDK's measure of how long a landing page stays open: it keeps the
 * open time and reports nothing.
 */
package com.youdao.sdk.common;

import android.content.Context;

public class YouDaoBrowserSniffer {
    private long startOpenTime;

    public YouDaoBrowserSniffer(String landingPage, String title, String adId, String slotId, String bidId,
                                Context context) {
    }

    public void setStartOpenTime(long time) {
        startOpenTime = time;
    }

    public void submitHoverTime() {
    }
}
