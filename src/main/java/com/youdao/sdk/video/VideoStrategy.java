/*
 * How a video ad is loaded and played. videoFlag holds its options as bits; bit 0 asks for the
 * video to be preloaded into the cache.
 */
package com.youdao.sdk.video;

import android.content.Context;

public abstract class VideoStrategy {
    public int videoFlag;

    public abstract void loadVideo(NativeVideoAd videoAd, VideoPlayView videoPlayView, Context context);

    public boolean isLoadCache() {
        return (videoFlag & 1) != 0;
    }
}
