/*
 * Intercepts every URL the interstitial WebView tries to load and reports only the image-click URL
 * as an ad click.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.InterstitialForwardingBroadcastReceiver;
import com.youdao.sdk.nativeads.YouDaoInterstitialActivity;

public class InterstitialWebViewClient extends WebViewClient {

    public final Context context;

    public InterstitialWebViewClient(InterstitialHost host) {
        super();
        // Only the context is kept; shouldOverrideUrlLoading casts it to the interstitial
        // activity, so the host's context must be that activity.
        this.context = host.getContext();
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        YouDaoLog.d("Ad event URL: " + url);

        if ("youdao://imageClick".equals(url)) {
            ((YouDaoInterstitialActivity) context).setClicked(true);
            InterstitialForwardingBroadcastReceiver.broadcastAction(context, "com.youdao.action.interstitial.click");
        }

        // Returning true for every URL keeps the WebView from navigating anywhere itself.
        return true;
    }
}
