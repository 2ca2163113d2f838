/*
 * SecVerify's network and SIM helper: connectivity from ConnectivityManager, the
 * carrier from the SIM's operator code (0 when there is no SIM, as here), and the SDK's texts by
 * resource name with the given English default.
 */
package com.mob.secverify.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mob.MobSDK;

public class ConnectivityHelper {

    /**
     * Connected means the active network exists and reports itself connected. A null context or a
     * missing ConnectivityManager gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Both checks need a connected active network of exactly that type. With Wi-Fi and mobile
        // data both on, only the active one answers true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Shared by the three checks above. It returns null instead of throwing when there is no
     * context or no ConnectivityManager.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 1: China Mobile, 2: China Unicom, 3: China Telecom, 0: no SIM or another carrier. */
    public static int getOperatorType() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return 0;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM that isn't in the ready state gives 0 before its operator is read.
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return 0;
        }
        String op = tm.getSimOperator();
        if (op == null) {
            return 0;
        }
        // The operator string is the SIM's MCC followed by its MNC. Only the listed codes map to
        // 1, 2 or 3; any other code, an empty string included, falls to 0.
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }

    public static String getString(String name, String defaultValue) {
        Context context = MobSDK.getContext();
        if (context != null) {
            // Looks the name up among the app's string resources at run time. getIdentifier
            // returns 0 when there is no such resource, and in that case, or with no SDK context,
            // the default is returned.
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return defaultValue;
    }

    public static String getLocalizedString(String name, String defaultValue) {
        // Does the same lookup as getString, with no locale handling beyond what the resource
        // system applies.
        return getString(name, defaultValue);
    }
}
