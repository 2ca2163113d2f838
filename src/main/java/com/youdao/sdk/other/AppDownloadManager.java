/*
 * The app downloads that AppDownloader runs: each DownloadTask holds an ad's download (its URLs,
 * title and tracking values) and its state; a failed one is marked and logged here.
 */
package com.youdao.sdk.other;

import android.content.Context;

import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.NativeResponse;

public class AppDownloadManager {
    /**
     * Created when the class loads, so getInstance always returns the same instance without
     * locking.
     */
    private static final AppDownloadManager INSTANCE = new AppDownloadManager();

    public static AppDownloadManager getInstance() {
        return INSTANCE;
    }

    public void onDownloadFailed(Context context, DownloadTask task) {
        // The task is marked failed first, so any thread polling isDownloading sees false from
        // then on. Only after that is the download URL logged as a warning.
        task.markFailed();
        YouDaoLog.w("app download failed: " + task.getDownloadUrl());
    }

    public static class DownloadTask {
        /**
         * Task states. Only their identity matters, since every check compares the state for
         * equality.
         */
        private static final int IDLE = 0, DOWNLOADING = 1, COMPLETED = 2, FAILED = 3, STOPPED = 4, CANCELED = 5;

        private final NativeResponse nativeResponse;
        private final String downloadUrl;
        private final String sourceUrl;
        private final String title;
        private final String bid;
        private final String trackingInfo;
        private final String extraInfo;
        private final boolean wifiOnly;
        /**
         * Volatile because state and lengths are written and read from different threads. Each
         * write is visible to later reads without locks.
         */
        private volatile int state = IDLE;
        private volatile int totalLength;
        private volatile int downloadedLength;

        /**
         * Every field except the state and the two lengths is fixed here, so a task describes one
         * ad's download for its whole life.
         */
        public DownloadTask(NativeResponse nativeResponse, String downloadUrl, String sourceUrl, String title,
                            String bid, String trackingInfo, String extraInfo, boolean wifiOnly) {
            this.nativeResponse = nativeResponse;
            this.downloadUrl = downloadUrl;
            this.sourceUrl = sourceUrl;
            this.title = title;
            this.bid = bid;
            this.trackingInfo = trackingInfo;
            this.extraInfo = extraInfo;
            this.wifiOnly = wifiOnly;
        }

        public NativeResponse getNativeResponse() { return nativeResponse; }
        public String getDownloadUrl() { return downloadUrl; }
        public String getSourceUrl() { return sourceUrl; }
        public String getTitle() { return title; }
        public String getBid() { return bid; }
        public String getTrackingInfo() { return trackingInfo; }
        public String getExtraInfo() { return extraInfo; }
        public boolean isWifiOnly() { return wifiOnly; }
        public boolean isDownloading() { return state == DOWNLOADING; }
        public boolean isCanceled() { return state == CANCELED; }
        /**
         * The mark methods overwrite the state with no check of the current one, so the last call
         * wins. For example, markStopped after markCompleted leaves the task stopped.
         */
        public void markDownloading() { state = DOWNLOADING; }
        public void markCompleted() { state = COMPLETED; }
        public void markFailed() { state = FAILED; }
        public void markStopped() { state = STOPPED; }
        public void setTotalLength(int length) { totalLength = length; }
        public void setDownloadedLength(int length) { downloadedLength = length; }
    }
}
