/*
 * Singleton that opens the sayings database once and serves random sayings through the DAO.
 */
package com.zaldenix.module.sayings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

final class DBManager {
    private static DBManager sInstance;

    private final SayingDao sayingDao;

    static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new DBManager(appContext);
        }
    }

    static DBManager getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("not init");
        }
        return sInstance;
    }

    private DBManager(Context context) {
        DBHelper helper = new DBHelper(context);
        // Opening the writable database here triggers DBHelper.onCreate on first run, so init does
        // disk work on the caller's thread.
        SQLiteDatabase db = helper.getWritableDatabase();
        sayingDao = new SayingDao(db);
    }

    public Sayings findRandom() {
        return sayingDao.findRandom();
    }
}
