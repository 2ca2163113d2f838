/*
 * Passes an interstitial ad's events (such as its click) on as local broadcasts.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class InterstitialForwardingBroadcastReceiver {
    public static void broadcastAction(Context context, String action) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(action));
    }
}
