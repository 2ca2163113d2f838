/*
 * Stores and reads one user's evaluation results in the SQLite table whose name and columns
 * IEvaluateResultDAO declares. Writes go through toCV, which flattens a UserEvaluateResult into
 * ContentValues and turns its colorInfo and rvc objects into JSON with GsonUtils. Reads go through
 * parseCursor, which reverses that and leaves an object field null when its column is empty. A row
 * is addressed by uid, voaId, paraId and indexId, and makeClause builds that shared filter for
 * delete and the rvc update. The SQLiteDatabase comes from the caller, and nothing here closes it.
 */
package com.zaldenix.voaseries.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.mse.parse.ColorInfo;
import com.zaldenix.voaseries.data.model.ReadVoiceComment;
import com.zaldenix.voaseries.data.model.UserEvaluateResult;

import java.util.Collection;
import java.util.HashMap;

import timber.log.Timber;

final class EvaluateResultDAO implements IEvaluateResultDAO {
    /**
     * Shared by every method; its lifetime belongs to whoever built this DAO.
     */
    private final SQLiteDatabase db;

    EvaluateResultDAO(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Writes the whole collection in one transaction, so a failure on any row rolls back every row
     * written before it. With replace true, a row that clashes on a unique key is overwritten;
     * otherwise the stored row is kept and the new one dropped. An empty collection commits an
     * empty transaction.
     */
    @Override
    public void saveEvaluateResults(Collection<UserEvaluateResult> results, boolean replace) {
        try {
            db.beginTransaction();
            for (UserEvaluateResult result : results) {
                if (replace) {
                    db.replace(TABLE_NAME, null, toCV(result));
                } else {
                    db.insertWithOnConflict(TABLE_NAME, null, toCV(result), SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            // Reached only after every row is written; endTransaction in the finally block commits
            // only when this flag is set and rolls back otherwise.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
            // Logged and then rethrown, so callers still see the failure after the rollback.
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Single-row form of saveEvaluateResults with the same replace rule, run outside any explicit
     * transaction.
     */
    @Override
    public void saveEvaluateResult(UserEvaluateResult result, boolean replace) {
        if (replace) {
            this.db.replace(TABLE_NAME, null, toCV(result));
        } else {
            this.db.insertWithOnConflict(TABLE_NAME, null, toCV(result), SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * Removes the row that matches all four key values; no match deletes nothing and raises no
     * error.
     */
    @Override
    public void deleteEvaluateResult(int userId, int voaId, int paraId, int indexId) {
        Pair<String, String[]> p = makeClause(userId, voaId, paraId, indexId);
        this.db.delete(TABLE_NAME, p.first, p.second);
    }

    /**
     * Changes only the rvc column of the matching row, storing the comment as JSON. The other
     * columns stay as they were, and no row is written when none matches, since update never
     * inserts.
     */
    @Override
    public void updateEvaluateRVC(int userId, int voaId, int paraId, int indexId,
                                  ReadVoiceComment rvc) {
        ContentValues values = new ContentValues();
        values.put(RVC, GsonUtils.toJson(rvc, ReadVoiceComment.class));
        Pair<String, String[]> p = makeClause(userId, voaId, paraId, indexId);
        this.db.update(TABLE_NAME, values, p.first, p.second);
    }

    /**
     * Builds the four-column equality filter shared by delete and update, with each id bound as
     * text. User 5, article 120, paragraph 2, index 3 gives "5", "120", "2", "3", in the same
     * order as the placeholders.
     */
    private Pair<String, String[]> makeClause(int userId, int voaId, int paraId,
                                              int indexId) {
        String whereClause = UID + " =? and "
                + VOAID + " =? and "
                + PARAID + " =? and "
                + INDEXID + " =? ";
        String[] args = {
                String.valueOf(userId),
                String.valueOf(voaId),
                String.valueOf(paraId),
                String.valueOf(indexId)
        };
        return new Pair<>(whereClause, args);
    }

    /**
     * Collects every row for one user and article into a map keyed by getKey(); when two rows give
     * the same key, the later one read replaces the earlier. No rows gives an empty map, not null.
     */
    @Override
    public HashMap<String, UserEvaluateResult> findEvaluateResult(int userId, int voaId) {
        HashMap<String, UserEvaluateResult> map = new HashMap<>();
        String sql = "select * from " + TABLE_NAME + " where " + UID + " = ?" + " and "
                + VOAID + " = ?";
        String[] args = {String.valueOf(userId), String.valueOf(voaId)};
        Cursor cursor = this.db.rawQuery(sql, args);
        if (cursor != null) {
            // The count check makes sure moveToFirst lands on a row before the do-while parses it;
            // an empty result would otherwise be read at an invalid position.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    UserEvaluateResult result = parseCursor(cursor);
                    map.put(result.getKey(), result);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return map;
    }

    /**
     * Returns the row for the four-part key, or null when none exists; if several match, only the
     * first is parsed.
     */
    @Override
    public UserEvaluateResult findEvaluateResult(int userId, int voaId, int paraId, int indexId) {
        UserEvaluateResult result = null;
        String sql = "select * from " + TABLE_NAME + " where "
                + UID + " = ? and "
                + VOAID + " = ? and "
                + PARAID + " = ? and "
                + INDEXID + " = ?";
        String[] args = {
                String.valueOf(userId),
                String.valueOf(voaId),
                String.valueOf(paraId),
                String.valueOf(indexId)
        };
        Cursor cursor = this.db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = parseCursor(cursor);
            }

            cursor.close();
        }

        return result;
    }

    @Override
    public int findEvaluateCount(int userId, int voaId) {
        // A count(*) query yields exactly one row, so this 0 survives only when rawQuery returns
        // no cursor.
        int result = 0;
        String sql = "select count(*) from " + TABLE_NAME + " where " + UID + " = ? and "
                + VOAID + " = ?";
        String[] args = {
                String.valueOf(userId),
                String.valueOf(voaId)
        };
        Cursor cursor = this.db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Looks up columns by name, which works because both queries that call it select all columns.
     * A null or empty colorInfo or rvc column gives a null field and skips JSON parsing.
     */
    private UserEvaluateResult parseCursor(Cursor cursor) {
        UserEvaluateResult result = new UserEvaluateResult();
        result.userId = cursor.getInt(cursor.getColumnIndex(UID));
        result.voaId = cursor.getInt(cursor.getColumnIndex(VOAID));
        result.paraId = cursor.getInt(cursor.getColumnIndex(PARAID));
        result.indexId = cursor.getInt(cursor.getColumnIndex(INDEXID));
        result.score = cursor.getInt(cursor.getColumnIndex(SCORE));
        result.lowScoreWords = cursor.getString(cursor.getColumnIndex(LOWSCOREWORDS));
        String jsonColor = cursor.getString(cursor.getColumnIndex(COLORINFO));
        if (!TextUtils.isEmpty(jsonColor)) {
            result.colorInfo = GsonUtils.toObject(jsonColor, ColorInfo.class);
        } else {
            result.colorInfo = null;
        }

        String jsonRVC = cursor.getString(cursor.getColumnIndex(RVC));
        if (!TextUtils.isEmpty(jsonRVC)) {
            result.rvc = GsonUtils.toObject(jsonRVC, ReadVoiceComment.class);
        } else {
            result.rvc = null;
        }
        result.url = cursor.getString(cursor.getColumnIndex(URL));
        return result;
    }

    /**
     * Mirrors parseCursor. An empty lowScoreWords is stored as NULL, so a result saved with ""
     * reads back as null, and a null colorInfo or rvc is stored as NULL rather than as JSON text.
     */
    private ContentValues toCV(UserEvaluateResult result) {
        ContentValues values = new ContentValues();
        values.put(UID, result.userId);
        values.put(VOAID, result.voaId);
        values.put(PARAID, result.paraId);
        values.put(INDEXID, result.indexId);
        values.put(SCORE, result.score);
        if (!TextUtils.isEmpty(result.lowScoreWords)) {
            values.put(LOWSCOREWORDS, result.lowScoreWords);
        } else {
            values.put(LOWSCOREWORDS, (String) null);
        }
        if (result.colorInfo != null) {
            values.put(COLORINFO, GsonUtils.toJson(result.colorInfo, ColorInfo.class));
        } else {
            values.put(COLORINFO, (String) null);
        }
        if (result.rvc != null) {
            values.put(RVC, GsonUtils.toJson(result.rvc, ReadVoiceComment.class));
        } else {
            values.put(RVC, (String) null);
        }
        values.put(URL, result.url);
        return values;
    }
}
