/*
 * A loader of one kind of native ad from an ad response (CustomEventLoader picks it by the
 * response's header), with the listeners of its load and of its image caching.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventNative {
    public interface CustomEventNativeListener {
        void onNativeAdFailed(NativeErrorCode errorCode);
    }

    public interface ImageListener {
        void onImagesCached();

        void onImagesFailedToCache(NativeErrorCode errorCode);
    }

    public abstract void loadNativeAd(Context context, CustomEventNativeListener listener,
                                      Map<String, Object> localExtras, Map<String, String> serverExtras, String tag);
}
