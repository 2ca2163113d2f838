package com.zaldenix.sdk.common;

import com.zaldenix.sdk.other.AdDownloader;

public class YouDaoAd {
    private static final YouDaoOptions youDaoOptions = new YouDaoOptions();

    public static YouDaoOptions getYouDaoOptions() {
        return youDaoOptions;
    }

    public static void stopDownload() {
        AdDownloader.getInstance().stop();
    }
}
