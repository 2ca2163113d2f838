/*
 * The screen of an interstitial ad's page; its page tells it when the ad is clicked.
 */
package com.youdao.sdk.nativeads;

import android.app.Activity;

public class YouDaoInterstitialActivity extends Activity {
    private boolean clicked;

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
