/*
 * Stand-in for the Youdao ad SDK's own ad loader from an ad response. It serves no ad: every load
 * ends in the listener's onNativeAdFailed(EMPTY_AD_RESPONSE).
 */
package com.youdao.sdk.nativeads;

import android.content.Context;

import java.util.Map;

public class YouDaoCustomEventNative extends CustomEventNative {
    @Override
    public void loadNativeAd(Context context, CustomEventNativeListener listener, Map<String, Object> localExtras,
                             Map<String, String> serverExtras, String tag) {
        listener.onNativeAdFailed(NativeErrorCode.EMPTY_AD_RESPONSE);
    }
}
