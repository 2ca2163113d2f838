/*
 * Starts the favor module: it prepares the preference and database singletons and records the app
 * id. The debug flag is stored for DataManager, which reads it once.
 */
package com.zaldenix.module.favor;

import android.content.Context;

import com.zaldenix.module.favor.data.local.BasicFavorDBManager;
import com.zaldenix.module.favor.data.local.BasicFavorInfoHelper;

@SuppressWarnings("unused")
public class BasicFavor {

    /**
     * Must run before BasicFavorInfoHelper.getInstance or BasicFavorDBManager.getInstance, which
     * throw until their init has been called.
     */
    public static void init(Context appContext, String appId) {
        BasicFavorInfoHelper.init(appContext);
        BasicFavorDBManager.init(appContext);
        BasicFavorManager.appId = appId;
    }

    /**
     * for debug.
     */
    public static void setDebug(boolean debug) {
        // DataManager reads this flag only in its constructor, which runs when that class is first
        // loaded, so later calls have no effect on logging.
        BasicFavorManager.debug = debug;
    }

}
