/*
 * Stores and reads imei and oaid identifier strings in a private SharedPreferences file named
 * fake_info. init must be called with an application context before getInstance, which throws
 * NullPointerException until then. A second init keeps the first instance.
 */
package com.zaldenix.voaseries.data.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 方便一些信息获取
 */
public class FakeInfoHelper {
    private static final String NAME = "fake_info";
    public static FakeInfoHelper sInstance;
    private SharedPreferences mPref;

    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new FakeInfoHelper(appContext);
        }
    }

    public static FakeInfoHelper getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("not initialized.");
        }
        return sInstance;
    }

    private FakeInfoHelper(Context appContext) {
        mPref = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putImei(String imei) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        mPref.edit().putString("imei", imei).apply();
    }

    public String getImei() {
        // Returns an empty string when nothing has been stored. The same holds for getOaid.
        return mPref.getString("imei", "");
    }

    public void putOaid(String oaid) {
        mPref.edit().putString("oaid", oaid).apply();
    }

    public String getOaid() {
        return mPref.getString("oaid", "");
    }
}
