/*
 * Thin wrappers over private SharedPreferences files opened from the SDK application context: a
 * general settings file, brand ad JSON strings keyed by ad unit id, and a stored splash weight
 * index. Every call reopens the named file; nothing is held between calls.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.content.SharedPreferences;

import com.youdao.sdk.common.YoudaoSDK;

public final class SettingsPrefs {

    public static SharedPreferences getSettingsPrefs() {
        return YoudaoSDK.getApplicationContext().getSharedPreferences("youdaoSettings",Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(String name) {
        return YoudaoSDK.getApplicationContext().getSharedPreferences(name,Context.MODE_PRIVATE);
    }

    public static String getBrandAd(String adUnitId) {
        SharedPreferences splashWeightPrefs = getPrefs("youdaoBrandAd");
        // Returns null when no JSON has been stored for that ad unit.
        return splashWeightPrefs.getString(adUnitId,null);
    }

    public static int getSplashWeightIndex() {
        SharedPreferences splashWeightPrefs = getPrefs("youdao_splash_ad");
        // Defaults to 0 until putSplashWeightIndex has stored a value.
        return splashWeightPrefs.getInt("weight_index",0);
    }

    public static void putBrandAd(String adUnitId,String json) {
        SharedPreferences preferences = getPrefs("youdaoBrandAd");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(adUnitId,json);
        // commit writes synchronously before returning; its success result is not checked.
        editor.commit();
    }

    public static void putSplashWeightIndex(int index) {
        SharedPreferences splashWeightPrefs = getPrefs("youdao_splash_ad");
        SharedPreferences.Editor editor = splashWeightPrefs.edit();
        editor.putInt("weight_index",index);
        // apply updates memory at once and writes to disk in the background, so the call returns
        // without waiting for the disk write.
        editor.apply();
    }
}
