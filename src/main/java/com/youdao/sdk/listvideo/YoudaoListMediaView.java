/*
 * The video of a list video ad in its row: it plays while the row is visible and pauses when it
 * scrolls away.
 */
package com.youdao.sdk.listvideo;

import android.content.Context;
import android.util.AttributeSet;

public class YoudaoListMediaView extends ListMediaView {
    public YoudaoListMediaView(Context context) {
        super(context);
    }

    public YoudaoListMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoAd(ListVideoAd videoAd) {
        if (this.videoAd != videoAd) {
            this.videoAd = videoAd;
            if (videoAd.getVideoUrl() != null) {
                videoView.setVideoPath(videoAd.getVideoUrl());
            }
        }
    }

    public void visible() {
        play();
    }

    public void invisible() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }
}
