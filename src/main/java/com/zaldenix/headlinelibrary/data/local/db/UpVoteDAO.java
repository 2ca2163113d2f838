/*
 * Records, checks and removes user id and cid pairs in one SQLite table through a handle supplied
 * by the caller. isClickZAN reports whether saveClickZan stored the pair and deleteZan has not
 * removed it since.
 */
package com.zaldenix.headlinelibrary.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class UpVoteDAO implements IUpVoteDAO {

    private final SQLiteDatabase db;

    public UpVoteDAO(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public boolean isClickZAN(String uid, String cid) {
        String sql = "select * from " + TABLE_NAME + " where " + USERID + " = ? and " + CID + " = ? limit 1";
        String[] args = new String[]{uid, cid};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            // Any matching row counts; limit 1 keeps the count at 0 or 1, and a null cursor is
            // treated as no match.
            boolean isClicked = cursor.getCount() > 0;
            cursor.close();
            return isClicked;
        } else {
            return false;
        }
    }

    @Override
    public void saveClickZan(String uid, String cid) {
        ContentValues cv = new ContentValues();
        cv.put(USERID, uid);
        cv.put(CID, cid);
        // SQLiteDatabase.insert returns -1 when a table constraint rejects the row, and that
        // result is ignored here.
        db.insert(TABLE_NAME, null, cv);
    }

    @Override
    public void deleteZan(String uid, String cid) {
        String whereClause = IUpVoteDAO.USERID + " = ? AND " + IUpVoteDAO.CID + " = ?";
        String[] args = {uid, cid};
        // Removes every row that matches the pair, so duplicates left by repeated saves go
        // together.
        db.delete(IUpVoteDAO.TABLE_NAME, whereClause, args);
    }
}
