/*
 * Writes TestRecord rows to the test_record table, adding the caller's uid to each, either one at
 * a time or as a batch in a single transaction. It also counts the rows stored for a user and
 * lesson. allowReplace picks the SQLite conflict rule used for every write.
 */
package com.zaldenix.voaseries.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.voaseries.data.model.TestRecord;

import java.util.Collection;

import timber.log.Timber;

public class TestRecordDAO implements ITestRecordDAO {

    private final SQLiteDatabase db;


    TestRecordDAO(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void saveTestRecord(int uid, TestRecord record, boolean allowReplace) {
        ContentValues cv = toCV(record);
        // toCV does not map uid, so it must be put here before the write.
        cv.put("uid", uid);

        // On a conflict, replace swaps in the new row, while CONFLICT_IGNORE keeps the stored row
        // and drops the new one.
        if (allowReplace) {
            db.replace("test_record", null, cv);
        } else {
            db.insertWithOnConflict("test_record", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    @Override
    public void saveTestRecords(int uid, Collection<TestRecord> records, boolean allowReplace) {
        try {
            // If any write throws, the exception is logged and setTransactionSuccessful is never
            // reached, so the whole batch rolls back.
            db.beginTransaction();

            for (TestRecord record : records) {
                ContentValues cv = toCV(record);
                cv.put("uid", uid);
                if (allowReplace) {
                    db.replace("test_record", null, cv);
                } else {
                    db.insertWithOnConflict("test_record", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                }

            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int findTestRecordCount(int uid, int lessonId) {
        int count = 0;

        String sql = "select * from test_record where uid = ? and lessonid = ?";
        String[] selectionArgs = new String[]{String.valueOf(uid), String.valueOf(lessonId)};

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            // The count is the number of matching rows fetched; it is 0 when there are none or the
            // cursor is null.
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    private ContentValues toCV(TestRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("begintime", record.BeginTime);
        cv.put("testtime", record.TestTime);
        cv.put("lessonid", record.LessonId);
        cv.put("testnumber", record.TestNumber);
        cv.put("useranswer", record.UserAnswer);
        cv.put("rightanswer", record.RightAnswer);
        return cv;
    }
}
