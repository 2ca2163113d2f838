/*
 * Process-wide singleton holding the consent flag in private SharedPreferences. init creates it
 * once and ignores later calls, and getInstance throws until init has run.
 */
package com.zaldenix.module.privacy;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrivacyInfoHelper {
    private static final String PREF_NAME = "zaldenix_app_privacy_info";

    private static final String KEY_APPROVED = "approved";

    private static PrivacyInfoHelper sInstance;

    private final SharedPreferences mPref;

    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new PrivacyInfoHelper(appContext);
        }
    }

    public static PrivacyInfoHelper getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("not initialized");
        }
        return sInstance;
    }

    private PrivacyInfoHelper(Context appContext) {
        mPref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getApproved() {
        // Defaults to false, so a fresh install or cleared app data counts as not approved.
        return mPref.getBoolean(KEY_APPROVED, false);
    }

    public void putApproved(boolean value) {
        // apply() writes to disk asynchronously, but the in-memory value is visible to getApproved
        // at once.
        mPref.edit().putBoolean(KEY_APPROVED, value).apply();
    }
}
