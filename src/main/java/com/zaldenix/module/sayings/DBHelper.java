/*
 * Creates the sayings database and fills it from a bundled JSON asset the first time it is opened.
 * The table and all rows are written in one transaction inside onCreate, so later opens reuse the
 * stored data. Version 1 has no upgrade steps.
 */
package com.zaldenix.module.sayings;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldenix.module.toolbox.GsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import timber.log.Timber;

final class DBHelper extends SQLiteOpenHelper {
    private final static String DB_NAME = "sayings.db";
    private final static int DB_VERSION = 1;
    /**
     * Both text columns are not null, so insert() returns -1 for a record lacking either value,
     * and loading continues with the next one.
     */
    private static final String CREATE_SAYING_TABLE =
            "create table if not exists " + ISayingDao.TABLE_NAME +
                    "(" + ISayingDao.ID + " integer primary key autoincrement, "
                    + ISayingDao.ENGLISH + " text not null, "
                    + ISayingDao.CHINESE + " text not null);";

    private Context mAppContext;

    DBHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        mAppContext = appContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL(CREATE_SAYING_TABLE);
            initData(db);
            db.setTransactionSuccessful();
            Timber.i("sayings db on create");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.i("sayings db on upgrade old version: %s new version: %s", oldVersion, newVersion);
    }

    private void initData(SQLiteDatabase db) throws IOException {
        // 将 asset 中的数据插入数据库中
        AssetManager am = mAppContext.getAssets();
        // The whole asset is read into memory, and its lines are joined without separators before
        // being parsed as a JSON array.
        BufferedReader reader = new BufferedReader(new InputStreamReader(am.open("sayings.json")));
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            reader.close();
        }
        List<Sayings> sayingses = GsonUtils.toObjectList(sb.toString(), Sayings.class);
        for (Sayings sayings : sayingses) {
            db.insert(ISayingDao.TABLE_NAME, null, sayings.toContentValues());
        }
    }
}
