/*
 * Persists exam questions for a VOA item into the SQLite table "test" and reads them back by
 * voaid. saveExams turns each VoaExam into ContentValues through toCV and writes them in one
 * transaction. findExamByVoaId queries by voaid and rebuilds the objects through parseCursor, so
 * both helpers must use the same column names. The database handle comes from the caller and is
 * shared by every call.
 */
package com.zaldenix.voaseries.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.voaseries.data.model.VoaExam;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

final class VoaExamDAO implements IVoaExamDAO {

    private final SQLiteDatabase db;

    VoaExamDAO(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void saveExams(List<VoaExam> voaExams) {
        try {
            // All rows commit together: if any replace throws, the exception is logged,
            // setTransactionSuccessful is skipped, and endTransaction rolls back the whole batch.
            db.beginTransaction();
            for (VoaExam exam : voaExams) {
                // replace inserts the row, or overwrites an existing row that collides with it on
                // a unique key of the table.
                db.replace("test", null, toCV(exam));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<VoaExam> findExamByVoaId(int voaid) {
        List<VoaExam> voaExams = new ArrayList<>();
        // There is no ORDER BY, so the rows come back in whatever order SQLite yields.
        String sql = "select * from test where voaid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(voaid)});
        // A null cursor gives an empty list, the same result as no matching rows.
        if (cursor == null) {
            return voaExams;
        }
        if (cursor.getCount() > 0) {
            // The count check keeps the do-while from parsing a row when the query matched
            // nothing.
            cursor.moveToFirst();
            do {
                voaExams.add(parseCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return voaExams;
    }

    private ContentValues toCV(VoaExam exam) {
        ContentValues values = new ContentValues();

        values.put("voaid", exam.voaid);
        values.put("indexId", exam.indexId);
        values.put("testtype", exam.testType);
        values.put("question", exam.question);
        values.put("answer1", exam.answer1);
        values.put("answer2", exam.answer2);
        values.put("answer3", exam.answer3);
        values.put("answer4", exam.answer4);
        values.put("answer", exam.answer);

        return values;
    }

    private VoaExam parseCursor(Cursor cursor) {
        VoaExam ve = new VoaExam();
        ve.voaid = cursor.getInt(cursor.getColumnIndex("voaid"));
        ve.indexId = cursor.getInt(cursor.getColumnIndex("indexId"));
        ve.testType = cursor.getString(cursor.getColumnIndex("testtype"));
        ve.question = cursor.getString(cursor.getColumnIndex("question"));
        ve.answer1 = cursor.getString(cursor.getColumnIndex("answer1"));
        ve.answer2 = cursor.getString(cursor.getColumnIndex("answer2"));
        ve.answer3 = cursor.getString(cursor.getColumnIndex("answer3"));
        ve.answer4 = cursor.getString(cursor.getColumnIndex("answer4"));
        ve.answer = cursor.getString(cursor.getColumnIndex("answer"));

        return ve;
    }

}
