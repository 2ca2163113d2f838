/*
 * Keeps the dictionary database version number in private SharedPreferences. Like DicDBManager, it
 * is a singleton whose init must precede getInstance.
 */
package com.zaldenix.module.dictionary.data.local;

import android.content.Context;
import android.content.SharedPreferences;

public final class DicInfoHelper {
    private static final String PREF_NAME = "iyum_dictionary_info";
    private static final String DB_VERSION_KEY = "db_version";
    private static DicInfoHelper sInstance;
    private final SharedPreferences mPref;

    public static DicInfoHelper getInstance() {
        if (sInstance == null)
            throw new NullPointerException("DicInfoHelper is not initialized");
        return sInstance;
    }

    /**
     * Only the first call creates the instance.
     */
    public static void init(Context appContext) {
        if (sInstance == null)
            sInstance = new DicInfoHelper(appContext);
    }

    private DicInfoHelper(Context appContext) {
        mPref = appContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
    }

    public void putDBVersion(int version){
        // apply updates the in-memory preferences at once and writes to disk in the background.
        mPref.edit().putInt(DB_VERSION_KEY, version).apply();
    }

    public int getDBVersion(){
        // Returns 1 when no version has ever been stored.
        return mPref.getInt(DB_VERSION_KEY,1);
    }
}
