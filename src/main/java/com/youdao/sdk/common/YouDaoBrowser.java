/*
 * The ad SDK's in-app browser: the app's AdWebBrowser, opened on an ad's landing page.
 */
package com.youdao.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.youdao.sdk.nativeads.NativeResponse;
import com.zaldenix.ad.browser.AdWebBrowser;

public class YouDaoBrowser extends AdWebBrowser {
    public static void open(Context context, String url, NativeResponse response) {
        Intent intent = AdWebBrowser.buildIntent(context, url);
        intent.setClass(context, YouDaoBrowser.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
