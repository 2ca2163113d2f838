/*
 * Reads the example sentences for a word from the examples table. Each query binds the word as an
 * argument, walks the cursor row by row into Example objects, closes the cursor and returns a list
 * that is never null.
 */
package com.zaldenix.module.dictionary.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.module.dictionary.data.mode.Example;

import java.util.ArrayList;
import java.util.List;

final class ExampleDao implements IExampleDao {

    private SQLiteDatabase db;

    public ExampleDao(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public List<Example> find(String key) {
        // A limit of 0 means no limit clause, so every example for the key is returned.
        return find(key, 0);
    }

    @Override
    public List<Example> find(String key, int limit) {
        List<Example> result = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME + " where " + WORD + " = ?";
        // A non-positive limit adds nothing; limit 3 gives "select * from examples where word = ?
        // limit 3".
        if (limit > 0) {
            sql += " limit " + limit;
        }
        final String[] args = {key};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            // An empty cursor skips the loop and leaves an empty list.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    result.add(parseCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Columns are looked up by name, which works because the query selects every column.
     */
    private Example parseCursor(Cursor cursor) {
        Example example = new Example();
        example.word = cursor.getString(cursor.getColumnIndex(WORD));
        example.original = cursor.getString(cursor.getColumnIndex(ORIGINAL));
        example.translation = cursor.getString(cursor.getColumnIndex(TRANSLATION));
        return example;
    }


}
