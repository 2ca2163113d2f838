/*
 * Keeps at most one progress row per uid, lessonId and lesson in study_progress and only lets the
 * percentage grow. saveStudyProgress looks up the current row with findStudyProgress inside the
 * same transaction. If there is no row it inserts one. Otherwise it updates endTime and percentage
 * only when the new percentage is higher, so startTime stays as first saved.
 */
package com.zaldenix.imooclib.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.imooclib.data.model.StudyProgress;

import timber.log.Timber;

public class StudyProgressDao implements IStudyProgressDao {

    private final SQLiteDatabase db;

    public StudyProgressDao(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void saveStudyProgress(StudyProgress sp) {
        try {
            db.beginTransaction();

            // The lookup runs inside the transaction, so the read and the write that depends on it
            // happen together on this connection.
            StudyProgress oldSp = findStudyProgress(sp.uid, sp.lessonId, sp.lesson);

            if (oldSp == null) {
                ContentValues values = new ContentValues();
                values.put("uid", sp.uid);
                values.put("lessonId", sp.lessonId);
                values.put("lesson", sp.lesson);
                values.put("startTime", sp.startTime);
                values.put("endTime", sp.endTime);
                values.put("percentage", sp.percentage);
                // With CONFLICT_IGNORE, an insert that hits a key conflict is skipped instead of
                // raising an error.
                db.insertWithOnConflict("study_progress", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else if (sp.percentage > oldSp.percentage) {
                ContentValues values = new ContentValues();
                values.put("endTime", sp.endTime);
                values.put("percentage", sp.percentage);
                String where = "uid = ? and lessonId = ? and lesson = ?";
                db.update("study_progress", values, where,
                        new String[]{String.valueOf(sp.uid), String.valueOf(sp.lessonId), sp.lesson});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public StudyProgress findStudyProgress(int uid, int lessonId, String lesson) {
        StudyProgress sp = null;
        String sql = "select * from study_progress"
                + " where uid = ? and lessonId = ? and lesson = ? limit 1";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(uid), String.valueOf(lessonId), lesson});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                sp = parseCursor(cursor);
            }

            cursor.close();
        }

        return sp;
    }

    private StudyProgress parseCursor(Cursor cursor) {
        StudyProgress sp = new StudyProgress();
        sp.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        sp.lessonId = cursor.getInt(cursor.getColumnIndex("lessonId"));
        sp.lesson = cursor.getString(cursor.getColumnIndex("lesson"));
        sp.percentage = cursor.getInt(cursor.getColumnIndex("percentage"));
        sp.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        sp.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        return sp;
    }
}
