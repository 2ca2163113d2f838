/*
 * Persists internal app state, such as splash ad data, the last version code, saved login data and
 * prompt flags, in the private SharedPreferences file voa_series_app_info, with one key per
 * getter/setter pair. init must run with an application context before getInstance, which throws
 * NullPointerException otherwise; repeated init calls keep the first instance. Every put uses
 * apply(), so the next get sees the value immediately while the disk write happens in the
 * background.
 */
package com.zaldenix.voaseries.data.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 主要用来存取一些应用内部信息
 */
public class InfoHelper {
    private static InfoHelper sInstance;
    private static final String PREF_NAME = "voa_series_app_info";

    private final SharedPreferences mPref;

    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new InfoHelper(appContext);
        }
    }

    public static InfoHelper getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("not init");
        }
        return sInstance;
    }

    private InfoHelper(Context appContext) {
        mPref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Checks raw key presence. This lets callers tell a stored value from an absent one, since
     * every getter here returns a default when the key is missing.
     */
    public boolean has(String key) {
        return mPref.contains(key);
    }

    /**
     * Both splash ad getters return an empty string when nothing has been stored.
     */
    public String getSplashAdName() {
        return mPref.getString("splash_ad_name", "");
    }

    public void putSplashAdName(String splashImageName) {
        mPref.edit().putString("splash_ad_name", splashImageName).apply();
    }

    public String getSplashAdInfo() {
        return mPref.getString("splash_ad_info", "");
    }

    public void putSplashAdInfo(String splashAdInfo) {
        mPref.edit().putString("splash_ad_info", splashAdInfo).apply();
    }

    public void putLastVersion(int versionCode) {
        mPref.edit().putInt("VERSION_CODE", versionCode).apply();
    }

    /**
     * Returns 0 when no version code has been stored.
     */
    public int getLastVersion() {
        return mPref.getInt("VERSION_CODE", 0);
    }

    public void putFirstEvaluate(boolean firstEvaluate) {
        mPref.edit().putBoolean("firstEvaluate", firstEvaluate).apply();
    }

    /**
     * Defaults to true, so this reads as a first evaluation until putFirstEvaluate(false) is
     * written.
     */
    public boolean getFirstEvaluate() {
        return mPref.getBoolean("firstEvaluate", true);
    }

    public void putUsedFreeDownloadCount(int count) {
        mPref.edit().putInt("download_num_with_no_integral", count).apply();
    }

    /**
     * Stored under the key download_num_with_no_integral and starts at 0 when absent.
     */
    public int getUsedFreeDownloadCount() {
        return mPref.getInt("download_num_with_no_integral", 0);
    }

    public void putSavedUsername(String username) {
        mPref.edit().putString("userName", username).apply();
    }

    /**
     * Username and password are kept as plain strings under userName and userPwd, and each reads
     * as an empty string when absent.
     */
    public String getSavedUsername() {
        return mPref.getString("userName", "");
    }

    public void putSavedPassword(String password) {
        mPref.edit().putString("userPwd", password).apply();
    }

    public String getSavedPassword() {
        return mPref.getString("userPwd", "");
    }

    public void putSerializedUser(String serializedUser) {
        mPref.edit().putString("serialized_user", serializedUser).apply();
    }

    /**
     * Returns an empty string when no user has been serialized. Its timestamp lives under a
     * separate key, so the two are written independently.
     */
    public String getSerializedUser() {
        return mPref.getString("serialized_user", "");
    }

    public void putSerializeUserAt(long time) {
        mPref.edit().putLong("serialize_user_at", time).apply();
    }

    /**
     * Returns 0 when no serialization time has been stored.
     */
    public long getSerializeUserAt() {
        return mPref.getLong("serialize_user_at", 0);
    }

    /**
     * 闹钟铃声位置
     */
    public void putAlarmBellFileLocation(String fileName) {
        mPref.edit().putString("belladdress", fileName).apply();
    }

    public String getAlarmBellFileLocation() {
        // An empty string means no bell file location has been saved.
        return mPref.getString("belladdress", "");
    }

    /**
     * 控制应用商店评分提示界面是否弹出
     */
    public boolean getShowMarketScore() {
        // Defaults to true, so the prompt is enabled until explicitly turned off.
        return mPref.getBoolean("show_market_score", true);
    }

    public void putShowMarketScore(boolean showMarketScore) {
        mPref.edit().putBoolean("show_market_score", showMarketScore).apply();
    }

    /**
     * 控制应用商店评分提示界面弹出时机
     */
    public int getShowMarketCounter() {
        // Defaults to 1, not 0, when the counter has never been stored.
        return mPref.getInt("show_market_counter", 1);
    }

    /**
     * @see #getShowMarketCounter()
     */
    public void putShowMarketCounter(int counter) {
        mPref.edit().putInt("show_market_counter", counter).apply();
    }

    /**
     * 本地句子收藏是否有改动
     */
    public boolean getSentenceFavorLocalChange() {
        // Defaults to false when the flag has never been written.
        return mPref.getBoolean("sentence_favor_local_change", false);
    }

    /**
     * @see #getSentenceFavorLocalChange()
     */
    public void putSentenceFavorLocalChange(boolean change) {
        mPref.edit().putBoolean("sentence_favor_local_change", change).apply();
    }
}
