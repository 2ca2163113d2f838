/*
 * A view that plays a list video ad's video in place; a click on it plays the video instead of
 * opening the ad's page (ListVideoAd.handleClick).
 */
package com.youdao.sdk.listvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class ListMediaView extends FrameLayout {
    protected final VideoView videoView;
    protected ListVideoAd videoAd;

    public ListMediaView(Context context) {
        this(context, null);
    }

    public ListMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void play() {
        if (videoAd != null && videoAd.getVideoUrl() != null) {
            videoView.start();
        }
    }
}
