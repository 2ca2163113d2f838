/*
 * The screen that shows an interstitial ad's page.
 */
package com.youdao.sdk.other;

import android.content.Context;

public interface InterstitialHost {
    Context getContext();
}
