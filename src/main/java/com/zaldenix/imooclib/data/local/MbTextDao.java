/*
 * Stores MbText entries in the MobClassRes table of the database passed to the constructor and
 * reads them back by title. saveMbText writes a whole list through toCV inside one transaction.
 * findMbTextByTitleId rebuilds each matching row through parseCursor. The column names in toCV and
 * parseCursor have to match, or saved values come back unset.
 */
package com.zaldenix.imooclib.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.imooclib.data.model.MbText;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

final class MbTextDao implements IMbTextDao {

    private final SQLiteDatabase db;

    public MbTextDao(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void saveMbText(List<MbText> mbTexts) {
        // Any exception is logged and not rethrown. Because setTransactionSuccessful is then never
        // reached, endTransaction rolls back every row written so far in the batch.
        try {
            db.beginTransaction();

            for (MbText mbText : mbTexts) {
                // replace inserts the row, or first deletes any row whose unique key it conflicts
                // with, so saving the same entry twice keeps only the latest values.
                db.replace("MobClassRes", null, toCV(mbText));
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<MbText> findMbTextByTitleId(String titleId) {
        List<MbText> mbTexts = new ArrayList<>();
        // Rows come back in ascending id order. A titleId with no rows gives an empty list, never
        // null.
        String sql = "select * from MobClassRes"
                + " where TitleId = ?"
                + " order by id asc";
        Cursor cursor = db.rawQuery(sql, new String[]{titleId});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // A fresh cursor sits before the first row, so it must be moved there before the
                // do-while reads. The count check stops an empty result from parsing a row that
                // does not exist.
                cursor.moveToFirst();
                do {
                    MbText mbText = parseCursor(cursor);
                    mbTexts.add(mbText);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return mbTexts;
    }

    private ContentValues toCV(MbText mbText) {
        ContentValues cv = new ContentValues();
        cv.put("id", mbText.id);
        cv.put("seconds", mbText.seconds);
        cv.put("imageName", mbText.imageName);
        cv.put("answer", mbText.answer);
        cv.put("number", mbText.number);
        cv.put("type", mbText.type);
        cv.put("text", mbText.text);
        cv.put("TitleId", mbText.titleId);
        cv.put("PackId", mbText.packId);

        return cv;
    }

    private MbText parseCursor(Cursor cursor) {
        MbText mbtext = new MbText();

        mbtext.id = cursor.getInt(cursor.getColumnIndex("id"));
        mbtext.imageName = cursor.getString(cursor.getColumnIndex("imageName"));
        mbtext.seconds = cursor.getInt(cursor.getColumnIndex("seconds"));
        mbtext.answer = cursor.getInt(cursor.getColumnIndex("answer"));
        mbtext.number = cursor.getInt(cursor.getColumnIndex("number"));
        mbtext.type = cursor.getInt(cursor.getColumnIndex("type"));
        mbtext.text = cursor.getString(cursor.getColumnIndex("text"));
        mbtext.titleId = cursor.getInt(cursor.getColumnIndex("TitleId"));
        mbtext.packId = cursor.getInt(cursor.getColumnIndex("PackId"));

        return mbtext;
    }
}
