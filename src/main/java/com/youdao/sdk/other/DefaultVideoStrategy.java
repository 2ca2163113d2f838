/*
 * Video strategy that hands every load to a VideoAdPlayer. The no-argument constructor reads
 * videoFlag from the mutable static defaultFlag, while the other constructor takes it from its
 * argument.
 */
package com.youdao.sdk.other;

import android.content.Context;

import com.youdao.sdk.video.NativeVideoAd;
import com.youdao.sdk.video.VideoPlayView;
import com.youdao.sdk.video.VideoStrategy;

public class DefaultVideoStrategy extends VideoStrategy {
    public static int defaultFlag = 161;
    public VideoAdPlayer loader = new VideoAdPlayer();

    public DefaultVideoStrategy(){
        videoFlag = defaultFlag;
    }

    @Override
    public void loadVideo(NativeVideoAd videoAd, VideoPlayView videoPlayView, Context context) {
        loader.playVideo(videoAd,videoPlayView,context);
    }

    public DefaultVideoStrategy(int videoFlag){
        this.videoFlag = videoFlag;
    }
}
