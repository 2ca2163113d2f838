/*
 * Stand-in for the Youdao ad SDK's upload of the device's app list: nothing is uploaded.
 */
package com.youdao.sdk.other;

import android.content.Context;

public class AppInfoUploader {
    private static final AppInfoUploader INSTANCE = new AppInfoUploader();

    public static AppInfoUploader getInstance() {
        return INSTANCE;
    }

    public void uploadIfNeeded(Context context) {
    }

    public void tryPost(Context context) {
    }
}
