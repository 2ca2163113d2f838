/*
 * Reads one random saying using SQLite's random() ordering and maps the row to a Sayings object.
 */
package com.zaldenix.module.sayings;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class SayingDao implements ISayingDao {

    private final SQLiteDatabase db;

    public SayingDao(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public Sayings findRandom() {
        Sayings sayings = null;
        String sql = "select * from " + TABLE_NAME + " order by random() limit 1";
        // Returns null both when the table is empty and when no cursor is returned, so callers
        // must check the result.
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sayings = parseCursor(cursor);
            }
            cursor.close();
        }
        return sayings;
    }

    /**
     * Columns are looked up by name, so the column order of select * does not matter.
     */
    private Sayings parseCursor(Cursor cursor) {
        Sayings sayings = new Sayings();
        sayings.id = cursor.getInt(cursor.getColumnIndex(ID));
        sayings.english = cursor.getString(cursor.getColumnIndex(ENGLISH));
        sayings.chinese = cursor.getString(cursor.getColumnIndex(CHINESE));
        return sayings;
    }
}
