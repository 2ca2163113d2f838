/*
 * Parses a JSON ad payload into this native ad, pre-caches its media, and then tells a
 * SplashNativeListener whether the ad loaded. loadAd fills the known fields and the extras, then
 * preCacheAdInfo takes one of two paths: video ads download the cover image and the video side by
 * side, while other ads cache their image URLs in one pass. The three flags are shared by the two
 * video callbacks, so loaded is reported at most once and failure only after both downloads fail.
 * Listener callbacks can come synchronously from inside loadAd or later from the caching
 * callbacks.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.other.BaseNativeAd;
import com.youdao.sdk.other.NativeAdAdapter;
import com.youdao.sdk.other.VideoPreloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SplashNativeAd extends BaseNativeAd {
    private final Context mContext;
    private final String mJsonString;
    /**
     * Set when the cover image cannot be cached, including when no cover URL was given at all.
     */
    private boolean mIsVideoCoverCacheFailed;
    private boolean mIsVideoUrlCacheFailed;
    /**
     * Guards the single onNativeAdLoaded call on the video path.
     */
    private boolean mIsVideoCacheSuccess;
    private final SplashNativeListener mNativeListener;

    public SplashNativeAd(Context context, String jsonString, SplashNativeListener listener) {
        mContext = context;
        mJsonString = jsonString;
        mNativeListener = listener;
    }

    public void loadAd() throws JSONException {
        // Reset first so that a repeated loadAd on this instance does not inherit outcomes from an
        // earlier attempt.
        mIsVideoCoverCacheFailed = false;
        mIsVideoUrlCacheFailed = false;
        mIsVideoCacheSuccess = false;

        if (mJsonString == null) {
            throw new IllegalArgumentException("Json String cannot be null");
        }

        final JSONTokener jsonTokener = new JSONTokener(mJsonString);
        // Malformed JSON makes this throw JSONException, which loadAd passes on to its caller.
        final JSONObject jsonObject = new JSONObject(jsonTokener);

        if (!containsRequiredKeys(jsonObject)) {
            throw new IllegalArgumentException("JSONObject did not contain required keys.");
        }

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys that NativeFieldKey does not recognize come back as null and are stored as
            // extras; preCacheAdInfo later reads videourl, adCat and coverimage through getExtra.
            NativeResponse.NativeFieldKey nativeFieldKey = NativeResponse.NativeFieldKey.from(key);
            if(nativeFieldKey != null){
                try {
                    addInstanceVariable(nativeFieldKey, jsonObject.opt(key));
                } catch (ClassCastException e) {
                    throw new IllegalArgumentException("JSONObject key (" + key + ") contained unexpected value.");
                }
            } else {
                addExtra(key, jsonObject.opt(key));
            }
        }

        preCacheAdInfo();
    }

    private void preCacheAdInfo(){
        String videoUrl = getStringExtra("videourl");
        String adCat = getStringExtra("adCat");
        String videoCoverImage = getStringExtra("coverimage");

        // The video path needs both the NATIVE_VIDEO category and a non-empty video URL; anything
        // else, including a video ad with no URL, goes through image caching.
        if("NATIVE_VIDEO".equals(adCat) && !TextUtils.isEmpty(videoUrl)){
            if(VideoPreloader.isVideoCached(videoUrl)){
                // An already cached video reports loaded at once, inside the loadAd call, without
                // fetching the cover.
                mNativeListener.onNativeAdLoaded(this);
            } else {
                if(TextUtils.isEmpty(videoCoverImage)) {
                    // Marking the cover as failed up front means a later video failure alone is
                    // enough to report the ad as failed.
                    this.mIsVideoCoverCacheFailed = true;
                }
                // Both downloads start together, and whichever succeeds first reports the ad as
                // loaded.
                cacheVideoCoverUrl(videoCoverImage);
                cacheVideoUrl(videoUrl);
            }
        } else {
            preCacheImageAdInfo();
        }
    }

    private void cacheVideoCoverUrl(String videoCoverUrl){
        List<String> imageUrls = new ArrayList<String>();
        imageUrls.add(videoCoverUrl);

        BaseNativeAd.preCacheImages(mContext, imageUrls, new CustomEventNative.ImageListener() {
            @Override
            public void onImagesCached() {
                YouDaoLog.d("cacheVideoCover success");
                callbackVideoCacheSuccess();
            }

            @Override
            public void onImagesFailedToCache(NativeErrorCode errorCode) {
                YouDaoLog.d("cacheVideoCover fail");
                SplashNativeAd.this.mIsVideoCoverCacheFailed = true;
                callbackVideoCacheFailed();
            }
        });
    }

    private void cacheVideoUrl(String videoUrl){
        VideoPreloader.startDownload(videoUrl, new VideoPreloader.PreloadListener() {
            @Override
            public void onSuccess(String filePath, String videoUrl) {
                YouDaoLog.d("cacheVideo success");
                callbackVideoCacheSuccess();
            }

            @Override
            public void onFail(String errorCode, String videoUrl) {
                YouDaoLog.d("cacheVideo fail error = " + errorCode);
                SplashNativeAd.this.mIsVideoUrlCacheFailed = true;
                callbackVideoCacheFailed();
            }
        });
    }

    // The ad counts as loaded once either the cover image or the video is cached.
    private void callbackVideoCacheSuccess(){
        // Keeps a second success, for example the video finishing after the cover, from calling
        // onNativeAdLoaded again.
        if(!mIsVideoCacheSuccess){
            mIsVideoCacheSuccess = true;
            SplashNativeAd.this.mNativeListener.onNativeAdLoaded(SplashNativeAd.this);
        }
    }

    // Loading fails only when both the cover image and the video failed to cache.
    private void callbackVideoCacheFailed(){
        // Each failure callback calls this, so only the second failure fires. Example: the cover
        // fails, the flags are true and false, and nothing happens; the video then fails, both are
        // true, and 1006 is sent. If either download had succeeded, loaded was reported instead.
        if(mIsVideoCoverCacheFailed && mIsVideoUrlCacheFailed){
            mNativeListener.onNativeAdFailed(1006);
        }
    }

    private void preCacheImageAdInfo(){
        // Non-video ads cache every URL from getAllImageUrls and report the result straight to the
        // listener, with no flags involved.
        BaseNativeAd.preCacheImages(mContext, getAllImageUrls(), new CustomEventNative.ImageListener() {
            @Override
            public void onImagesCached() {
                YouDaoLog.d("cacheImage success");
                SplashNativeAd.this.mNativeListener.onNativeAdLoaded(SplashNativeAd.this);
            }

            @Override
            public void onImagesFailedToCache(NativeErrorCode errorCode) {
                YouDaoLog.d("cacheImage fail error = " + errorCode.toString());
                SplashNativeAd.this.mNativeListener.onNativeAdFailed(1006);
            }
        });
    }

    private String getStringExtra(String key){
        Object obj = getExtra(key);
        // Non-string values such as numbers become their text form; absent keys give null, which
        // TextUtils.isEmpty treats as empty.
        return obj == null ? null :String.valueOf(obj);
    }

    /**
     * Receives the outcome of loadAd; the loaded callback passes this ad itself.
     */
    public static interface SplashNativeListener {

        public void onNativeAdLoaded(NativeAdAdapter nativeResponse);

        public void onNativeAdFailed(int errorCode);
    }
}
