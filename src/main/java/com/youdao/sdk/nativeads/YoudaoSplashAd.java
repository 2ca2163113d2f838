/*
 * Holds one splash ad: scheduling fields read from its JSON config, plus the NativeResponse that
 * carries its content. Lombok's @Data adds getters, setters, equals, hashCode and toString;
 * setEventListener is written by hand because it also wires the NativeResponse callbacks to a
 * YoudaoSplashAdEventListener. The video helpers ask the NativeResponse for a ListVideoAd and ask
 * VideoPreloader for a local copy, so nativeResponse must be set before any of them run.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.view.View;

import com.youdao.sdk.listvideo.ListVideoAd;
import com.youdao.sdk.other.JsonHelper;
import com.youdao.sdk.other.VideoPreloader;

import org.json.JSONObject;

import lombok.Data;

@Data
public class YoudaoSplashAd {
    private final String                            TAG              = getClass().getSimpleName();
    private       String                            placementId;
    private       String                            creativeId;
    private       int                               showInterval;
    private       int                               weight;
    private       long                              startTime;
    private       long                              endTime;
    private       boolean                           isFullScreen;
    private       long                              modTime;
    private       NativeResponse                    nativeResponse;
    private       YoudaoSplashAdEventListener       eventListener;

    /**
     * Reads only weight and the time window; placementId stays null, showInterval and modTime stay
     * 0, and isFullScreen stays false.
     */
    public YoudaoSplashAd(JSONObject jsonObject) {
        weight = JsonHelper.parseObject(jsonObject, "weight", Integer.class, 0);
        startTime = JsonHelper.parseObject(jsonObject, "startTime", Long.class, 0l);
        endTime = JsonHelper.parseObject(jsonObject, "endTime", Long.class, 0l);
    }

    public YoudaoSplashAd(String placementId, JSONObject jsonObject) {
        this.placementId = placementId;
        showInterval = JsonHelper.parseObject(jsonObject, "showInterval", Integer.class, 0);
        weight = JsonHelper.parseObject(jsonObject, "weight", Integer.class, 0);
        startTime = JsonHelper.parseObject(jsonObject, "startTime", Long.class, 0l);
        endTime = JsonHelper.parseObject(jsonObject, "endTime", Long.class, 0l);
        // A missing fullScreen means full screen here, unlike in the one-argument constructor.
        isFullScreen = JsonHelper.parseObject(jsonObject, "fullScreen", Boolean.class, true);
        modTime = JsonHelper.parseObject(jsonObject, "modTime", Long.class, 0l);
    }

    public void destroy() {
        if (null != nativeResponse) {
            nativeResponse.destroy();
        }
        eventListener = null;
    }

    public boolean isAdValid() {
        long currentTime = System.currentTimeMillis();
        // Both bounds are inclusive: with startTime 1000 and endTime 2000, the ad is valid at 1000
        // and at 2000 but not at 2001. Missing times default to 0, so such an ad is never valid at
        // a real current time.
        return currentTime >= startTime && currentTime <= endTime;
    }

    public boolean isVideoAd() {
        // Throws NullPointerException if nativeResponse is unset; a video ad of any type other
        // than ListVideoAd counts as non-video.
        return null != nativeResponse.getVideoAd() && nativeResponse.getVideoAd() instanceof ListVideoAd;
    }

    public boolean isVideoCached() {
        if(isVideoAd()){
            return VideoPreloader.isVideoCached(nativeResponse.getVideoAd().getVideoUrl());
        } else {
            return false;
        }
    }

    public String getVideoUrl(){
        // Stays an empty string, not null, when the ad is not a video.
        String videoUrl = "";

        if(isVideoAd()){
            // A cached video is returned as its local file path; otherwise the remote URL is
            // returned.
            if(isVideoCached()){
                videoUrl = VideoPreloader.getVideoFilePath(nativeResponse.getVideoAd().getVideoUrl());
            } else {
                videoUrl = nativeResponse.getVideoAd().getVideoUrl();
            }

        }

        return videoUrl;
    }

    public String getMainImageUrl(){
        String mainImageUrl;
        if(isVideoAd()){
            // Video ads show their cover image in place of the main image.
            mainImageUrl = nativeResponse.getVideoAd().getCoverImageUrl();
        } else {
            mainImageUrl = nativeResponse.getMainImageUrl();
        }

        return mainImageUrl;
    }

    public void bindContext(Context context) {
        nativeResponse.bindContext(context);
    }

    public void setEventListener(final YoudaoSplashAdEventListener listener) {

        eventListener = listener;

        // The wrappers are installed only if nativeResponse is already set; a NativeResponse
        // assigned afterwards through the generated setter gets none, so set it first.
        if (null != nativeResponse) {
            nativeResponse.setNativeEventListener(new YouDaoNative.YouDaoNativeEventListener() {
                @Override
                public void onNativeImpression(View view, NativeResponse nativeResponse) {
                    if (null != listener) {
                        listener.onAdImpression();
                    }
                }

                @Override
                public void onNativeClick(View view, NativeResponse nativeResponse) {
                    if (null != listener) {
                        listener.onAdClicked();
                    }
                }
            });

            // Maps the positive and negative buttons of the download confirmation dialog to
            // confirmed and canceled.
            nativeResponse.setDownloadDialogListener(new YouDaoNative.YouDaoConfirmDialogClickListener() {
                @Override
                public void onPositiveButtonClick(NativeResponse nativeResponse) {
                    if (null != listener) {
                        listener.onDownloadDialogConfirmed();
                    }
                }

                @Override
                public void onNegativeButtonClick(NativeResponse nativeResponse) {
                    if (null != listener) {
                        listener.onDownloadDialogCanceled();
                    }
                }
            });
        }
    }
}
