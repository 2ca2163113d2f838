/*
 * Records which user has upvoted which comment, one row per pair of comment id and uid, and
 * reports whether a given pair was saved.
 */
package personal.zaldenix.personalhomelibrary.data.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class UpVoteStudyDAO implements IUpVoteStudyDAO {

    private final SQLiteDatabase db;

    UpVoteStudyDAO(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public boolean findUpVoteRecord(String commentId, int uid) {
        String sql = "select * from " + TABLE_NAME + " where "
                + COMMENTID + " = ? and " + UID + " = ?";
        String[] args = {commentId, String.valueOf(uid)};
        @SuppressLint("Recycle")
        Cursor cursor = db.rawQuery(sql, args);
        // Returns true when the pair has a row and false when it has none; if rawQuery yields no
        // cursor, the method reports true.
        if (cursor != null) {
            boolean result = false;
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
            return result;
        }
        return true;
    }

    @Override
    public void saveUpVoteRecord(String commentId, int uid) {
        // A null comment id or uid 0 is skipped; replace on the composite key means saving the
        // same pair twice still leaves a single row.
        if (commentId != null && uid != 0) {
            ContentValues values = new ContentValues();
            values.put(COMMENTID, commentId);
            values.put(UID, uid);
            db.replace(TABLE_NAME, null, values);
        }
    }

}
