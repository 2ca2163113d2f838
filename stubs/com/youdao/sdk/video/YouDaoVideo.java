/*
 * Stand-in for the Youdao ad SDK's rewarded video ad. It serves no ad: getVideoAd() stays null,
 * so VideoEventReceiver ignores every broadcast.
 */
package com.youdao.sdk.video;

import com.youdao.sdk.nativeads.NativeErrorCode;

public class YouDaoVideo {
    /** A loaded rewarded video and whether its end was reported. */
    public static class VideoAd {
        private final NativeVideoAd nativeVideoAd;
        private boolean recordedPlayEnd;

        public VideoAd(NativeVideoAd nativeVideoAd) {
            this.nativeVideoAd = nativeVideoAd;
        }

        public NativeVideoAd getNativeVideoAd() { return nativeVideoAd; }
        public boolean ismRecordedPlayEnd() { return recordedPlayEnd; }
        public void setmRecordedPlayEnd(boolean recorded) { recordedPlayEnd = recorded; }
    }

    public interface YouDaoVideoEventListener {
        void onReady(VideoAd ad);
        void onError(VideoAd ad, NativeErrorCode errorCode);
        void onPlayStart(VideoAd ad);
        void onPlayStop(VideoAd ad);
        void onPlayEnd(VideoAd ad, String userId);
        void onClosed(VideoAd ad);
    }

    private final String userId;
    private final YouDaoVideoEventListener listener;
    private boolean hasOnReadyCalled;

    public YouDaoVideo(String userId, YouDaoVideoEventListener listener) {
        this.userId = userId;
        this.listener = listener;
    }

    /**
     * This is always null here, where the SDK returns the video once one has loaded.
     */
    public VideoAd getVideoAd() { return null; }
    public String getUserId() { return userId; }
    public YouDaoVideoEventListener getmYouDaoVideoEventListener() { return listener; }
    public boolean isHasonReadyalled() { return hasOnReadyCalled; }
    public void setHasonReadyalled(boolean called) { hasOnReadyCalled = called; }
}
