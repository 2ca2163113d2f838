/*
 * Shares one YouDaoOptions and one NativeDownloadOptions, created once when the class initializes,
 * so every caller changes the same objects, and stops all ad downloads through
 * AdDownloader.getInstance().
 */
package com.zaldenix.sdk.common;

import com.youdao.sdk.common.NativeDownloadOptions;
import com.zaldenix.sdk.other.AdDownloader;

public class YouDaoAd {
    private static final YouDaoOptions youDaoOptions = new YouDaoOptions();
    private static final NativeDownloadOptions nativeDownloadOptions = new NativeDownloadOptions();

    public static YouDaoOptions getYouDaoOptions() {
        return youDaoOptions;
    }

    public static NativeDownloadOptions getNativeDownloadOptions() {
        return nativeDownloadOptions;
    }

    public static void stopDownload() {
        AdDownloader.getInstance().stopAll();
    }
}
