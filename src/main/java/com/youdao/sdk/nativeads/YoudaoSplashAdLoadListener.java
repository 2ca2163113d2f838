/*
 * Receives the splash load result: the ad, an error code with its message, or a timeout.
 */
package com.youdao.sdk.nativeads;

public interface YoudaoSplashAdLoadListener {

    void onAdLoaded(YoudaoSplashAd splashAd);

    void onAdLoadFailed(int errorCode, String errorInfo);

    void onAdLoadTimeout();
}
