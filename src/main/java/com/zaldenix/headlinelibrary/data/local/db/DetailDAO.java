/*
 * Reads and writes rows of the HeadlinesDetail table through a SQLiteDatabase supplied by the
 * creator. toCV maps a HeadlineDetail to a row on the way in, and parseCursor maps a row back on
 * the way out. Rows are picked by headline id and type, and a single row also by ParaId and
 * IdIndex. Every value, ids included, is carried as a string.
 */
package com.zaldenix.headlinelibrary.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

final class DetailDAO implements IDetailDAO {

    private final SQLiteDatabase db;

    public DetailDAO(SQLiteDatabase db) {
        this.db = db;
    }


    /**
     * Writes the whole list in one transaction, and replace overwrites a row that clashes with a
     * unique constraint instead of rejecting it. If any write throws, the error is only logged.
     * setTransactionSuccessful is then skipped, so endTransaction rolls back every row of this
     * call and the caller gets no exception.
     */
    @Override
    public void saveDetails(List<HeadlineDetail> details) {
        try {
            db.beginTransaction();
            for (HeadlineDetail d : details) {
                db.replace("HeadlinesDetail", null, toCV(d));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteDetails(String headlineId, String type) {
        db.delete("HeadlinesDetail",
                "Headlinesid = ? and Type = ?",
                new String[]{headlineId, type});
    }

    @Override
    public List<HeadlineDetail> findDetails(String headlineId, String type) {
        List<HeadlineDetail> details = new ArrayList<>();

        String sql = "select * from HeadlinesDetail where Headlinesid = ? and Type = ?";
        String[] args = {headlineId, type};
        // Collects every matching row in cursor order. With no match, or a null cursor, an empty
        // list is returned rather than null.
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    details.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return details;
    }

    @Override
    public HeadlineDetail findDetail(String headlineId, String type, String paraId, String idIndex) {
        String sql = "select * from HeadlinesDetail where Headlinesid = ? and Type = ? and ParaId = ? and IdIndex = ?";
        String[] args = {headlineId, type, paraId, idIndex};
        // Only the first matching row is read. Null means no row matched.
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                HeadlineDetail detail = parseCursor(cursor);
                cursor.close();
                return detail;
            }
            cursor.close();
        }
        return null;
    }

    private ContentValues toCV(HeadlineDetail detail) {
        ContentValues cv = new ContentValues();
        cv.put("Headlinesid", detail.headlineId);
        cv.put("Type", detail.type);
        cv.put("ParaId", detail.paraId);
        cv.put("IdIndex", detail.idIndex);
        cv.put("Sentence", detail.sentence);
        cv.put("Sentence_cn", detail.sentenceCn);
        cv.put("Timing", detail.timing);
        cv.put("EndTiming", detail.endTiming);
        return cv;
    }

    /**
     * Column positions are looked up by name, so the column order of the table does not matter.
     * Each name used here must still match a real column.
     */
    private HeadlineDetail parseCursor(Cursor cursor) {
        HeadlineDetail detail = new HeadlineDetail();
        detail.headlineId = cursor.getString(cursor.getColumnIndex("Headlinesid"));
        detail.type = cursor.getString(cursor.getColumnIndex("Type"));
        detail.paraId = cursor.getString(cursor.getColumnIndex("ParaId"));
        detail.idIndex = cursor.getString(cursor.getColumnIndex("IdIndex"));
        detail.sentence = cursor.getString(cursor.getColumnIndex("Sentence"));
        detail.sentenceCn = cursor.getString(cursor.getColumnIndex("Sentence_cn"));
        detail.timing = cursor.getString(cursor.getColumnIndex("Timing"));
        detail.endTiming = cursor.getString(cursor.getColumnIndex("EndTiming"));
        return detail;
    }
}
