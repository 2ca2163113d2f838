/*
 * Thin helpers over private SharedPreferences files: one general settings file and one fixed file
 * for brand-ad strings.
 */
package com.zaldenix.sdk.other;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefUtil {

    public static SharedPreferences getSettings(Context context) {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences("iyuAdSettings", 0);
    }

    public static SharedPreferences getPref(Context context, String prefName) {
        return context.getSharedPreferences(prefName, 0);
    }


    public static String getBrandAdInfo(Context context, String key) {
        SharedPreferences pref = getPref(context, "iyuAdBrandAd");
        // Returns null when the key has never been stored.
        return pref.getString(key, null);
    }

    public static void putBrandAdInfo(Context context, String key, String value) {
        SharedPreferences pref = getPref(context, "iyuAdBrandAd");
        // commit writes to disk synchronously before returning.
        pref.edit().putString(key, value).commit();
    }
}
