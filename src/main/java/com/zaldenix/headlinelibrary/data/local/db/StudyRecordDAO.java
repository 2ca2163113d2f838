/*
 * Writes and reads listening records in one SQLite table through a database handle supplied by the
 * caller.
 */
package com.zaldenix.headlinelibrary.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class StudyRecordDAO implements IStudyRecordDAO {

    private final SQLiteDatabase db;

    public StudyRecordDAO(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void saveRecord(String userId, String headlineId, String type, int listenNum, int total, boolean endFlag) {
        ContentValues values = new ContentValues();
        values.put(USER_ID, userId);
        values.put(LESSONID, headlineId);
        values.put(TYPE, type);
        values.put(TOTAL, total);
        values.put(LISTENER_NUM, listenNum);
        values.put(ENDFLAG, endFlag ? 1 : 0);
        // endFlag is stored as 1 or 0. replace inserts the row, or replaces one that clashes on a
        // unique constraint of the table, so a repeated save can overwrite a record instead of
        // adding one.
        db.replace(TABLE_NAME, null, values);
    }

    @Override
    public int findRecordListen(String userId, String headlineId, String type) {
        int listener = 0;
        // Returns the listen count of the first matching row, or 0 when none matches.
        // String.valueOf turns a null user id or headline id into the text "null".
        String sql = "select * from " + TABLE_NAME + " where " + USER_ID + " = ? and " + LESSONID + " = ? and " + TYPE + " = ?";
        String[] args = new String[]{String.valueOf(userId), String.valueOf(headlineId), type};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                listener = cursor.getInt(cursor.getColumnIndex(LISTENER_NUM));
            }
            cursor.close();
        }
        return listener;
    }
}
