/*
 * Process-wide singleton that opens the writable university database once and passes fuzzy name
 * searches to a UniversityDAO bound to it. init must run before getInstance, which throws
 * otherwise; later init calls keep the first instance.
 */
package com.zaldenix.widget.unipicker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

final class DBManager implements IUniversityDAO {
    private static DBManager sInstance;

    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new DBManager(appContext);
        }
    }

    public static DBManager getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("not init!");
        } else {
            return sInstance;
        }
    }

    public final UniversityDAO dao;

    private DBManager(Context appContext) {
        DBHelper helper = new DBHelper(appContext);
        // On first run this triggers DBHelper.onCreate, so the first init call fills the table on
        // the calling thread.
        SQLiteDatabase db = helper.getWritableDatabase();
        dao = new UniversityDAO(db);
    }

    @Override
    public ArrayList<University> findUniversitiesByFuzzy(String school) {
        return dao.findUniversitiesByFuzzy(school);
    }
}
