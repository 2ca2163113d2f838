/*
 * The splash ad of this process: the last ad JSON from the server and the ad built from it.
 */
package com.youdao.sdk.other;

import com.youdao.sdk.nativeads.YoudaoSplashAd;

public class SplashAdCache {
    private static final SplashAdCache INSTANCE = new SplashAdCache();
    private String adJson;
    private YoudaoSplashAd ad;
    private boolean loading = true;

    public static SplashAdCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setAdJson(String json) {
        adJson = json;
        ad = null;
        loading = true;
    }

    public synchronized void putAd(YoudaoSplashAd ad) {
        this.ad = ad;
    }

    /** The cached ad, taken out of the cache. */
    public synchronized YoudaoSplashAd getAd() {
        YoudaoSplashAd result = ad;
        ad = null;
        return result;
    }

    public synchronized void finishLoading() {
        loading = false;
    }
}
