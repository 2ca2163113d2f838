/*
 * Receives click, impression and download dialog events for a splash ad.
 */
package com.youdao.sdk.nativeads;

public interface YoudaoSplashAdEventListener {

    void onAdClicked();

    void onAdImpression();

    void onDownloadDialogConfirmed();

    void onDownloadDialogCanceled();
}
