/*
 * Keeps one info string per pack id in the CoursePackInfo table. insertPackInfo writes it and
 * findPackInfo reads it back.
 */
package com.zaldenix.imooclib.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class PackInfoDao implements IPackInfoDao {

    private final SQLiteDatabase db;

    public PackInfoDao(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void insertPackInfo(int packId, String info) {
        ContentValues cv = new ContentValues();
        cv.put("id", packId);
        cv.put("info", info);

        // replace overwrites any row that conflicts on a unique key, so a repeated pack id
        // replaces the old info instead of failing.
        db.replace("CoursePackInfo", null, cv);
    }

    @Override
    public String findPackInfo(int packId) {
        // An empty string, not null, is returned when no row has this pack id.
        String info = "";
        String sql = "select * from CoursePackInfo"
                + " where id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(packId)});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = cursor.getString(cursor.getColumnIndex("info"));
            }

            cursor.close();
        }

        return info;
    }
}
