/*
 * Persists StudyRecord rows in the study_record table, looked up by uid and lesson id. Before
 * writing, saveStudyRecord reads any existing row through findStudyRecord and lets the new
 * record's canReplace decide whether to overwrite it. saveStudyRecords runs that same
 * check-then-write for each record inside one transaction. toCV and parseCursor map the record's
 * fields to and from columns.
 */
package com.zaldenix.voaseries.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.voaseries.data.model.StudyRecord;

import java.util.Collection;

import timber.log.Timber;

class StudyRecordDAO implements IStudyRecordDAO {

    private final SQLiteDatabase db;

    public StudyRecordDAO(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void saveStudyRecord(StudyRecord sr) {
        // A stored row is overwritten only when sr.canReplace(oldSR) returns true; a record with
        // no stored row is always written.
        StudyRecord oldSR = findStudyRecord(sr.uid, sr.LessonId);
        if (oldSR != null) {
            if (sr.canReplace(oldSR)) {
                db.replace("study_record", null, toCV(sr));
            }
        } else {
            db.replace("study_record", null, toCV(sr));
        }
    }

    @Override
    public void saveStudyRecords(Collection<StudyRecord> records) {
        try {
            // All records share one transaction. If any save throws, the exception is logged and
            // setTransactionSuccessful is skipped, so endTransaction rolls back every write made
            // in the loop.
            db.beginTransaction();

            for (StudyRecord sr : records) {
                saveStudyRecord(sr);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public StudyRecord findStudyRecord(int uid, int lessonId) {

        StudyRecord studyRecord = null;

        // With limit 1, at most one record comes back even if several rows share the pair; the
        // result is null when none matches.
        String sql = "select * from study_record where uid = ? and lessonid = ? limit 1";
        String[] selectionArgs = new String[]{String.valueOf(uid), String.valueOf(lessonId)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                studyRecord = parseCursor(cursor);
            }
            cursor.close();
        }
        return studyRecord;
    }

    private ContentValues toCV(StudyRecord sr) {
        ContentValues cv = new ContentValues();
        cv.put("uid", sr.uid);
        cv.put("lessonid", sr.LessonId);
        cv.put("begintime", sr.BeginTime);
        cv.put("endtime", sr.EndTime);
        cv.put("endflag", sr.EndFlg);
        cv.put("testmode", sr.TestMode);
        cv.put("testnumber", sr.TestNumber);
        cv.put("testwords", sr.wordCount);
        return cv;
    }

    private StudyRecord parseCursor(Cursor cursor) {
        StudyRecord sr = new StudyRecord();
        sr.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        sr.BeginTime = cursor.getString(cursor.getColumnIndex("begintime"));
        sr.EndTime = cursor.getString(cursor.getColumnIndex("endtime"));
        // Lesson has no column, so every record read back gets the fixed value "voa".
        sr.Lesson = "voa";
        sr.LessonId = cursor.getInt(cursor.getColumnIndex("lessonid"));
        sr.EndFlg = cursor.getInt(cursor.getColumnIndex("endflag"));
        sr.TestMode = cursor.getInt(cursor.getColumnIndex("testmode"));
        sr.TestNumber = cursor.getInt(cursor.getColumnIndex("testnumber"));
        sr.wordCount = cursor.getInt(cursor.getColumnIndex("testwords"));
        return sr;
    }
}
