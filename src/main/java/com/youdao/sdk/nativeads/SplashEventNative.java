/*
 * Builds splash ads from a JSON string holding a "cacheAds" array. loadSplashAd picks one entry by
 * the index from SplashAdsManager's weighted choice, while loadSplashAds loads every entry. Each
 * entry goes through loadSplashAdInternal, which wraps it in a YoudaoSplashAd and hands its "ad"
 * object, as a string, to SplashNativeAd. On success it attaches a NativeResponse before notifying
 * the listener. All failures reach the listener as numeric codes.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.youdao.sdk.common.YoudaoSDK;
import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.other.NativeAdAdapter;
import com.youdao.sdk.other.SplashAdsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashEventNative {
    public void loadSplashAd(final YoudaoSplashAdParameters parameters, String responseByteKey, final SplashListener splashListener) {
        // A null or empty string fails at once with 1001.
        if (TextUtils.isEmpty(responseByteKey)) {
            splashListener.onSplashAdLoadFailed(1001);
            return;
        }
        try {
            Pair<Integer, YoudaoSplashAd> pair = SplashAdsManager.getInstance().selectWeightedAd();
            JSONArray jsonArray = new JSONObject(responseByteKey).getJSONArray("cacheAds");
            // The chosen index must fall inside the array. For example, index 3 with 3 cached
            // entries fails with 1005.
            if (pair.first >= jsonArray.length()) {
                splashListener.onSplashAdLoadFailed(1005);
                return;
            }
            // A selected ad that reports itself invalid fails with 1007; a null ad in the pair is
            // let through.
            if (pair.second != null && !pair.second.isAdValid()) {
                splashListener.onSplashAdLoadFailed(1007);
                return;
            }
            loadSplashAdInternal(parameters, jsonArray.getJSONObject(pair.first), splashListener);
        } catch (JSONException e) {
            YouDaoLog.e("loadSplashAd" + e.getMessage());
            splashListener.onSplashAdLoadFailed(1001);
        }
    }

    public void loadSplashAds(final YoudaoSplashAdParameters parameters, String responseByteKey, final SplashListener splashListener) {
        if (TextUtils.isEmpty(responseByteKey)) {
            splashListener.onSplashAdLoadFailed(1001);
            return;
        }
        try {
            JSONArray jsonArray = new JSONObject(responseByteKey).getJSONArray("cacheAds");
            // Each entry reports on its own, so the listener may get several loaded and failed
            // calls. A JSONException partway stops the rest and adds one 1001.
            for (int i = 0; i < jsonArray.length(); i++) {
                loadSplashAdInternal(parameters, jsonArray.getJSONObject(i), splashListener);
            }
        } catch (JSONException e) {
            YouDaoLog.e("loadSplashAds" + e.getMessage());
            splashListener.onSplashAdLoadFailed(1001);
        }
    }

    private void loadSplashAdInternal(final YoudaoSplashAdParameters parameters, final JSONObject response, final SplashListener splashListener) {
        if (parameters == null || response == null) {
            splashListener.onSplashAdLoadFailed(1001);
            return;
        }
        // The splash ad wraps the whole entry, while only its "ad" object is passed on to be
        // loaded.
        final YoudaoSplashAd splashAd = new YoudaoSplashAd(parameters.getPlacementId(), response);
        JSONObject jsonObject = null;
        try {
            // A missing "ad" object is swallowed here and handled as null just below, giving 1001.
            jsonObject = response.getJSONObject("ad");
        } catch (JSONException e) {
        }
        if (jsonObject == null) {
            splashListener.onSplashAdLoadFailed(1001);
            return;
        }
        Map<String, String> stringMap = new HashMap<>();
        // The key must match the one read back in loadNativeResponse.
        stringMap.put("response_body_key", jsonObject.toString());
        loadNativeResponse(parameters.getContext(), new SplashNativeAd.SplashNativeListener() {
            @Override
            public void onNativeAdLoaded(NativeAdAdapter nativeAdAdapter) {
                // Built with the SDK's application context, not the parameters' context.
                NativeResponse nativeResponse = new NativeResponse(YoudaoSDK.getApplicationContext(), parameters.getPlacementId(),
                        nativeAdAdapter, null, null);

                splashAd.setNativeResponse(nativeResponse);
                splashAd.setCreativeId(nativeResponse.getCreativeId());
                if (splashListener != null) {
                    splashListener.onSplashAdLoaded(splashAd);
                }
            }

            @Override
            public void onNativeAdFailed(int errorCode) {
                YouDaoLog.w("loadSplashAd loadNativeResponse failed " + errorCode);
                if (splashListener != null) {
                    splashListener.onSplashAdLoadFailed(errorCode);
                }
            }
        }, stringMap);
    }

    private void loadNativeResponse(Context context, SplashNativeAd.SplashNativeListener nativeListener, Map<String, String> serverExtras) {
        SplashNativeAd splashAd = new SplashNativeAd(context.getApplicationContext(), serverExtras.get("response_body_key"), nativeListener);
        try {
            splashAd.loadAd();
        } catch (IllegalArgumentException | JSONException e) {
            nativeListener.onNativeAdFailed(1001);
        }
    }

    public interface SplashListener {
        void onSplashAdLoaded(YoudaoSplashAd splashAd);

        void onSplashAdLoadFailed(int errorCode);
    }
}
