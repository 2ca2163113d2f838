/*
 * Keeps one process-wide wrapper around the private "config" SharedPreferences file and stores a
 * single string under the key "article_type". init must run once with a Context before getInstance
 * is called, or getInstance throws.
 */
package com.zaldenix.headlinelibrary.data.local;

import android.content.Context;
import android.content.SharedPreferences;

public class HeadlineInfoHelper {

    public static final String CONFIG_NAME = "config";

    private final SharedPreferences mPref;
    private static HeadlineInfoHelper sInstance;

    /**
     * Later calls are ignored once an instance exists, so the Context from the first call is the
     * one kept.
     */
    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new HeadlineInfoHelper(appContext);
        }

    }

    public static HeadlineInfoHelper getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("not initialized");
        }
        return sInstance;
    }

    private HeadlineInfoHelper(Context appContext) {
        mPref = appContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public void putArticleType(String type) {
        mPref.edit().putString("article_type", type).apply();
    }

    public String getArticleType(String defaultValue) {
        return mPref.getString("article_type", defaultValue);
    }
}
