/*
 * Stand-in for the Youdao ad SDK's reports of app downloads and openings: nothing is reported.
 */
package com.youdao.sdk.other;

import android.content.Context;

public class AppDownloadReporter {
    public void reportAppDownload(Context context, String packageName, String packageVersion, String appName,
                                  String trackingInfo, String extraInfo, String bid) {
    }

    public void reportAppOpen(Context context, String packageName, String packageVersion, String appName,
                              String trackingInfo, String extraInfo, String bid) {
    }
}
