/*
 * A single shared instance decides whether ads are suppressed. shouldBlockAd checks whether now is
 * before the start date plus a window that depends on the start date's weekday. The start date
 * defaults to the epoch, so nothing is blocked until setBlockStartDate moves it.
 */
package com.zaldenix.ad.adblocker;

import java.util.Date;

public class AdBlocker {

    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    private static AdBlocker sInstance = new AdBlocker();

    private Date mBlockStartDate = new Date(0L);

    public static AdBlocker getInstance() {
        return sInstance;
    }

    private AdBlocker() {
    }

    public Date getBlockStartDate() {
        return mBlockStartDate;
    }

    public void setBlockStartDate(Date date) {
        mBlockStartDate = date;
    }

    public boolean shouldBlockAd() {
        Date now = new Date();
        Date target = getBlockDate();
        return now.before(target);
    }

    private Date getBlockDate() {
        long interval = 0;
        // getDay uses the local time zone, so a Saturday 10:00 start blocks until Tuesday 10:00.
        switch (mBlockStartDate.getDay()) {
            case 0: // Sunday
                interval = 2L * ONE_DAY;
                break;
            case 6: // Saturday
                interval = 3L * ONE_DAY;
                break;
            default:
                interval = ONE_DAY;
                break;
        }
        return new Date(mBlockStartDate.getTime() + interval);
    }
}
