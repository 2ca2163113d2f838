/*
 * Stores per-user evaluation results in the evaluate_results table, where a result is identified
 * by uid, topic, id, paraId and indexId. Saves go through toCV, which turns the ColorInfo and
 * ReadVoiceComment objects into JSON text with GsonUtils. Reads go through parseCursor, which
 * turns non-empty JSON back into objects. Delete and the rvc update share makeClause, so they
 * match rows on the same five columns that the single-row lookup uses.
 */
package com.zaldenix.headlinelibrary.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.headlinelibrary.data.model.ReadVoiceComment;
import com.zaldenix.headlinelibrary.data.model.UserEvaluateResult;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.mse.parse.ColorInfo;

import java.util.Collection;
import java.util.HashMap;

import timber.log.Timber;

final class EvaluateResultDAO implements IEvaluateResultDAO {

    private final SQLiteDatabase db;

    EvaluateResultDAO(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void saveEvaluateResults(Collection<UserEvaluateResult> results, boolean replace) {
        try {
            db.beginTransaction();
            for (UserEvaluateResult result : results) {
                if (replace) {
                    db.replace("evaluate_results", null, toCV(result));
                } else {
                    db.insertWithOnConflict("evaluate_results", null, toCV(result), SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void saveEvaluateResult(UserEvaluateResult result, boolean replace) {
        if (replace) {
            db.replace("evaluate_results", null, toCV(result));
        } else {
            db.insertWithOnConflict("evaluate_results", null, toCV(result), SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    @Override
    public void deleteEvaluateResult(int userId, String topic, int voaId, int paraId, int indexId) {
        Pair<String, String[]> p = makeClause(userId, topic, voaId, paraId, indexId);
        db.delete("evaluate_results", p.first, p.second);
    }

    @Override
    public void updateEvaluateRVC(int userId, String topic, int voaId, int paraId, int indexId, ReadVoiceComment rvc) {
        ContentValues cv = new ContentValues();
        cv.put("rvc", GsonUtils.toJson(rvc, ReadVoiceComment.class));

        Pair<String, String[]> p = makeClause(userId, topic, voaId, paraId, indexId);
        db.update("evaluate_results", cv, p.first, p.second);
    }


    /**
     * Builds the where clause and its arguments in matching order, with the int keys turned into
     * decimal strings. For example, user 7, topic "t", id 12, para 3 and index 0 give
     * {"7","t","12","3","0"}.
     */
    private Pair<String, String[]> makeClause(int userId, String topic, int voaId, int paraId, int indexId) {

        String where = "uid =? and topic =? and id =? and paraId =? and indexId =? ";
        String[] vs = new String[]{String.valueOf(userId), topic, String.valueOf(voaId), String.valueOf(paraId), String.valueOf(indexId)};
        return new Pair<>(where, vs);
    }

    @Override
    public HashMap<String, UserEvaluateResult> findEvaluateResult(int userId, String topic, int voaId) {
        HashMap<String, UserEvaluateResult> map = new HashMap<>();
        String sql = "select * from evaluate_results where uid = ? and topic = ? and id = ?";
        String[] args = {String.valueOf(userId), topic, String.valueOf(voaId)};

        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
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

    @Override
    public UserEvaluateResult findEvaluateResult(int userId, String topic, int voaId, int paraId, int indexId) {
        UserEvaluateResult result = null;
        String sql = "select * from evaluate_results where uid = ? and topic = ? and id = ? and paraId = ? and indexId = ?";
        String[] args = {String.valueOf(userId), topic, String.valueOf(voaId), String.valueOf(paraId), String.valueOf(indexId)};

        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            // moveToFirst returns false on an empty cursor, so null comes back when no row
            // matches.
            if (cursor.moveToFirst()) {
                result = parseCursor(cursor);
            }
            cursor.close();
        }
        return result;
    }

    @Override
    public int findEvaluateCount(int userId, String topic, int voaId) {
        int result = 0;

        String sql = "select count(*) from evaluate_results where uid = ? and topic = ? and id = ?";
        String[] args = {String.valueOf(userId), topic, String.valueOf(voaId)};

        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // count(*) without grouping yields exactly one row, so this reads the number of
                // stored results, which is zero when there are none.
                result = cursor.getInt(0);
            }
            cursor.close();
        }

        return result;
    }

    private UserEvaluateResult parseCursor(Cursor cursor) {
        UserEvaluateResult result = new UserEvaluateResult();
        result.userId = cursor.getInt(cursor.getColumnIndex("uid"));
        result.topic = cursor.getString(cursor.getColumnIndex("topic"));
        result.voaId = cursor.getInt(cursor.getColumnIndex("id"));
        result.paraId = cursor.getInt(cursor.getColumnIndex("paraId"));
        result.indexId = cursor.getInt(cursor.getColumnIndex("indexId"));
        result.score = cursor.getInt(cursor.getColumnIndex("score"));
        result.lowScoreWords = cursor.getString(cursor.getColumnIndex("lowScoreWords"));

        // A null or empty JSON column leaves colorInfo null instead of being parsed.
        String jsonColor = cursor.getString(cursor.getColumnIndex("colorInfo"));
        if (!TextUtils.isEmpty(jsonColor)) {
            result.colorInfo = GsonUtils.toObject(jsonColor, ColorInfo.class);
        } else {
            result.colorInfo = null;
        }

        String jsonRVC = cursor.getString(cursor.getColumnIndex("rvc"));
        if (!TextUtils.isEmpty(jsonRVC)) {
            result.rvc = GsonUtils.toObject(jsonRVC, ReadVoiceComment.class);
        } else {
            result.rvc = null;
        }

        result.url = cursor.getString(cursor.getColumnIndex("url"));
        return result;
    }

    private ContentValues toCV(UserEvaluateResult cr) {
        ContentValues cv = new ContentValues();
        cv.put("uid", cr.userId);
        cv.put("topic", cr.topic);
        cv.put("id", cr.voaId);
        cv.put("paraId", cr.paraId);
        cv.put("indexId", cr.indexId);
        cv.put("score", cr.score);

        // Empty lowScoreWords are stored as SQL NULL, so they read back as null rather than as an
        // empty string.
        if (!TextUtils.isEmpty(cr.lowScoreWords)) {
            cv.put("lowScoreWords", cr.lowScoreWords);
        } else {
            cv.put("lowScoreWords", (String) null);
        }

        // A null object is stored as SQL NULL, which parseCursor maps back to null.
        if (cr.colorInfo != null) {
            cv.put("colorInfo", GsonUtils.toJson(cr.colorInfo, ColorInfo.class));
        } else {
            cv.put("colorInfo", (String) null);
        }

        if (cr.rvc != null) {
            cv.put("rvc", GsonUtils.toJson(cr.rvc, ReadVoiceComment.class));
        } else {
            cv.put("rvc", (String) null);
        }

        cv.put("url", cr.url);
        return cv;
    }
}
