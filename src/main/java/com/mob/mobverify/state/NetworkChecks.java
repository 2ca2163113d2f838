/*
 * MobVerify's network checks (see SecVerify's ConnectivityHelper).
 */
package com.mob.mobverify.state;

import android.content.Context;
import android.provider.Settings;

import com.mob.secverify.support.ConnectivityHelper;

/**
 * Answers network questions for MobVerify: the Wi-Fi check goes to ConnectivityHelper, while the
 * mobile data check reads a system setting itself.
 */
public class NetworkChecks {
    public static boolean isWifiConnected(Context context) {
        return ConnectivityHelper.isWifiConnected(context);
    }

    public static boolean isMobileDataEnabled(Context context) {
        // Reads the global "mobile_data" setting. A missing setting counts as 0, so only a value
        // of exactly 1, with a non-null context, means enabled.
        return context != null && Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
    }
}
