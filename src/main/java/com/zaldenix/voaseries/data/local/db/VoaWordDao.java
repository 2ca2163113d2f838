/*
 * Stores vocabulary entries for a VOA item in the SQLite table "voaword" and reads them back by
 * voaid. saveVoaWords maps each VoaWord through toCV and writes them in a single transaction.
 * findVoaWords runs a filtered query and rebuilds the objects through parseCursor, which expects
 * the same column names that toCV writes.
 */
package com.zaldenix.voaseries.data.local.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.voaseries.data.model.VoaWord;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

final class VoaWordDao implements IVoaWordDAO {

    private final SQLiteDatabase db;

    VoaWordDao(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void saveVoaWords(List<VoaWord> voaWords) {
        try {
            // The whole list uses one transaction: an exception is logged, success is never
            // marked, and endTransaction discards every row written so far.
            db.beginTransaction();
            for (VoaWord word : voaWords) {
                db.replace("voaword", null, toCV(word));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<VoaWord> findVoaWords(String voaid) {
        List<VoaWord> voaWords = new ArrayList<VoaWord>();
        // Rows are sorted by indexId ascending, so the words keep their stored order; voaid is
        // bound exactly as the given string.
        String sql = "select * from voaword where voaid = ? order by indexId asc";
        Cursor cursor = db.rawQuery(sql, new String[]{voaid});
        if (cursor == null) {
            return voaWords;
        }
        // The count check keeps the do-while from reading a row when nothing matched, and an empty
        // list is returned in that case.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                voaWords.add(parseCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return voaWords;
    }

    private ContentValues toCV(VoaWord word) {
        ContentValues values = new ContentValues();

        values.put("voaid", word.voaid);
        values.put("def", word.def);
        values.put("word", word.word);
        values.put("indexId", word.indexId);
        values.put("audio", word.audio);
        values.put("pron", word.pron);
        values.put("example", word.example);

        return values;
    }

    private VoaWord parseCursor(Cursor cursor) {
        VoaWord word = new VoaWord();
        word.voaid = cursor.getString(cursor.getColumnIndex("voaid"));
        word.def = cursor.getString(cursor.getColumnIndex("def"));
        word.word = cursor.getString(cursor.getColumnIndex("word"));
        word.indexId = cursor.getInt(cursor.getColumnIndex("indexId"));
        word.audio = cursor.getString(cursor.getColumnIndex("audio"));
        word.pron = cursor.getString(cursor.getColumnIndex("pron"));
        word.example = cursor.getString(cursor.getColumnIndex("example"));

        return word;
    }

}
