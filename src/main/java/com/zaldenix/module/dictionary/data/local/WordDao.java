/*
 * Queries the words table on the database handle supplied by DicDBManager. findFuzzy does a prefix
 * search that can return several entries, and findWord fetches one exact entry. Both bind their
 * inputs as query arguments, map each row through parseWord and close the cursor before returning.
 * The two differ on a miss: findFuzzy returns an empty list, while findWord returns null.
 */
package com.zaldenix.module.dictionary.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.module.dictionary.data.mode.Word;

import java.util.ArrayList;

final class WordDao implements IWordDao {

    private final SQLiteDatabase db;


    public WordDao(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public ArrayList<Word> findFuzzy(String key, int limit) {
        final ArrayList<Word> words = new ArrayList<>();
        // LIKE in SQLite ignores ASCII case, and any % or _ inside the key also acts as a
        // wildcard.
        String FIND_WORD_FUZZY_SQL = "select * from words where word like ? limit ?";
        // Turns the key into a prefix pattern: "app" becomes "app%", matching "apple" and
        // "application".
        final String exp = key + "%";
        // The limit is bound as its decimal string; a limit of 5 binds "5".
        final String[] args = {exp, String.valueOf(limit)};
        final Cursor cursor = db.rawQuery(FIND_WORD_FUZZY_SQL, args);
        if (cursor != null) {
            // With no matches the loop is skipped and an empty list is returned.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    words.add(parseWord(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return words;
    }

    @Override
    public Word findWord(String key) {
        Word word = null;
        // "limit 1" stops at the first match, though the primary key already allows only one.
        String FIND_WORD_SQL = "select * from words where word = ? limit 1";
        final String[] args = {key};
        final Cursor cursor = db.rawQuery(FIND_WORD_SQL, args);
        if (cursor != null) {
            // moveToFirst returns false on an empty cursor, so a missing word leaves the result
            // null.
            if (cursor.moveToFirst()) {
                word = parseWord(cursor);
            }
            cursor.close();
        }

        return word;
    }

    /**
     * Reads every column by name; the query's select * supplies all six.
     */
    private Word parseWord(Cursor cursor) {
        Word word = new Word();
        word.word = cursor.getString(cursor.getColumnIndex(WORD));
        word.pronUK = cursor.getString(cursor.getColumnIndex(PRONUK));
        word.soundUK = cursor.getString(cursor.getColumnIndex(SOUNDUK));
        word.pronUS = cursor.getString(cursor.getColumnIndex(PRONUS));
        word.soundUS = cursor.getString(cursor.getColumnIndex(SOUNDUS));
        word.definition = cursor.getString(cursor.getColumnIndex(DEFINITION));
        return word;
    }
}
