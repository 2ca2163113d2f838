/*
 * Keeps a single boolean, whether local favorites have changed, in the private preference file
 * basic_favor_info. init creates the instance once; getInstance throws before that.
 */
package com.zaldenix.module.favor.data.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * the basic favor info which is stored in shared preference.
 */
public final class BasicFavorInfoHelper {

    private static BasicFavorInfoHelper sInstance;

    private static final String PREF_NAME = "basic_favor_info";

    private final SharedPreferences mPref;

    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new BasicFavorInfoHelper(appContext);
        }
    }

    public static BasicFavorInfoHelper getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("not init");
        }
        return sInstance;
    }

    private BasicFavorInfoHelper(Context appContext) {
        this.mPref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getLocalChange() {
        // Returns false, the default from Infos, when the flag was never written.
        return mPref.getBoolean(Infos.Keys.LOCAL_CHANGE, Infos.DefaultValues.LOCAL_CHANGE);
    }

    public void putLocalChange(boolean change) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following getLocalChange sees the new value.
        mPref.edit().putBoolean(Infos.Keys.LOCAL_CHANGE, change).apply();
    }

}
