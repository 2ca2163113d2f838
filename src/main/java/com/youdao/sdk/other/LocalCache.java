/*
 * Small string values kept in the ad SDK's settings preferences.
 */
package com.youdao.sdk.other;

public class LocalCache {
    public static String get(String key) {
        return SettingsPrefs.getSettingsPrefs().getString(key, "");
    }

    public static void put(String key, String value) {
        SettingsPrefs.getSettingsPrefs().edit().putString(key, value).apply();
    }
}
