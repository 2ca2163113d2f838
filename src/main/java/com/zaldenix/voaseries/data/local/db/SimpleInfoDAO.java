/*
 * Stores one SimpleInfo per user id as a JSON string in the simple_info table and reads it back,
 * serializing and parsing with GsonUtils on each call.
 */
package com.zaldenix.voaseries.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.voaseries.data.model.SimpleInfo;

final class SimpleInfoDAO implements ISimpleInfoDAO {

    private final SQLiteDatabase mDB;

    public SimpleInfoDAO(SQLiteDatabase db) {
        mDB = db;
    }

    @Override
    public void saveSimpleInfo(int uid, SimpleInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("info", GsonUtils.toJson(info, SimpleInfo.class));
        // replace removes a conflicting row before inserting, so a save that clashes with an
        // existing row overwrites it instead of failing.
        mDB.replace("simple_info", null, cv);
    }

    @Override
    public SimpleInfo getSimpleInfo(int uid) {
        SimpleInfo result = null;

        String sql = "select * from simple_info where uid = ?";
        String[] selectionArgs = new String[]{String.valueOf(uid)};

        Cursor cursor = mDB.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            // Returns null when no row matches; when several match, only the first row's JSON is
            // parsed.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String info = cursor.getString(cursor.getColumnIndex("info"));
                result = GsonUtils.toObject(info, SimpleInfo.class);
            }
            cursor.close();
        }
        return result;
    }
}
