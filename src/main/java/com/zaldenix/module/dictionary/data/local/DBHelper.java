/*
 * Builds the SQL that defines the dictionary's two tables and turns Word and Example objects into
 * ContentValues keyed by the same column names. The static block formats the CREATE statements
 * from the constants in IWordDao and IExampleDao, so a renamed column changes the schema text and
 * the ContentValues keys together. DicDBManager constructs this helper and opens the writable
 * database through it.
 */
package com.zaldenix.module.dictionary.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.dictionary.data.mode.Word;

final class DBHelper extends SQLiteOpenHelper {
    private static final String CREATE_WORD_TABLE;
    private static final String CREATE_EXAMPLE_TABLE;

    // Builds the CREATE statements from the DAO table and column names
    static {
        // Seven placeholders: the table name, then the six word columns. Formatting yields "create
        // table if not exists words(word text not null primary key,pron_uk text,sound_uk
        // text,pron_us text,sound_us text,definition text)".
        String createTableContent = " table if not exists %s(" + "%s text not null primary key," +
                "%s text," + "%s text," + "%s text," + "%s text," +
                "%s text" + ")";
        CREATE_WORD_TABLE = "create" +
                String.format(createTableContent,
                        IWordDao.TABLE_NAME, IWordDao.WORD, IWordDao.PRONUK,
                        IWordDao.SOUNDUK, IWordDao.PRONUS, IWordDao.SOUNDUS,
                        IWordDao.DEFINITION);
        // The examples table has three non-null text columns and no primary key, so the same word
        // may have many example rows.
        CREATE_EXAMPLE_TABLE = "create" +
                String.format(" table if not exists %s(" + "%s text not null," +
                                "%s text not null," + "%s text not null" + ")",
                        IExampleDao.TABLE_NAME, IExampleDao.WORD, IExampleDao.ORIGINAL,
                        IExampleDao.TRANSLATION);
    }


    DBHelper(Context context) {
        // SQLiteOpenHelper compares the stored schema version with 2. It calls onCreate when the
        // file has no version and onUpgrade when the stored version is lower. The null factory
        // selects the default cursor.
        super(context, "dictionary.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Keys are the examples column names, so the result can be passed directly to an insert into
     * IExampleDao.TABLE_NAME.
     */
    public ContentValues toContentValues(Example example) {
        ContentValues values = new ContentValues();
        values.put(IExampleDao.WORD, example.word);
        values.put(IExampleDao.ORIGINAL, example.original);
        values.put(IExampleDao.TRANSLATION, example.translation);
        return values;
    }

    /**
     * Keys match the words columns; because word is the primary key, inserting a second row with
     * the same word conflicts.
     */
    public ContentValues toContentValues(Word word) {
        ContentValues values = new ContentValues();
        values.put(IWordDao.WORD, word.word);
        values.put(IWordDao.PRONUK, word.pronUK);
        values.put(IWordDao.SOUNDUK, word.soundUK);
        values.put(IWordDao.PRONUS, word.pronUS);
        values.put(IWordDao.SOUNDUS, word.soundUS);
        values.put(IWordDao.DEFINITION, word.definition);
        return values;
    }
}
