/*
 * Plays a video ad in the given view, using the local file when VideoPreloader reports the URL
 * cached and streaming from the URL otherwise, then starts playback.
 */
package com.youdao.sdk.other;

import android.content.Context;

import com.youdao.sdk.video.NativeVideoAd;
import com.youdao.sdk.video.VideoPlayView;

public class VideoAdPlayer {
   public void playVideo(NativeVideoAd ad, VideoPlayView view, Context context) {
      if (VideoPreloader.isVideoCached(ad.getVideoUrl())) {
         String data = VideoPreloader.getVideoFilePath(ad.getVideoUrl());
         view.setVideoPath(data);
      } else {
         view.setVideoPath(ad.getVideoUrl());
      }
      view.start();
   }
}
