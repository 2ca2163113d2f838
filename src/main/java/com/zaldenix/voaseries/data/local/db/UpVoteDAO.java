/*
 * Records which user has up-voted which comment in the commentoncomment table, and answers whether
 * such a pair is already stored.
 */
package com.zaldenix.voaseries.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class UpVoteDAO implements IUpVoteDAO {

    private final SQLiteDatabase db;

    UpVoteDAO(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public boolean findUpVoteRecord(String commentId, int uid) {
        boolean result = false;

        String sql = "select * from commentoncomment where commentid = ? and uid = ?";
        String[] selectionArgs = new String[]{commentId, String.valueOf(uid)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            // Any number of matching rows, duplicates included, gives true.
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public void saveUpVoteRecord(String commentId, int uid) {
        // A null comment id or a uid of 0 is ignored and nothing is written.
        if (commentId == null || uid == 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("commentid", commentId);
        cv.put("uid", uid);
        db.replace("commentoncomment", null, cv);
    }
}
