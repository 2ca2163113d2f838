/*
 * Process-wide access point for dictionary lookups. init must run once with a Context before
 * getInstance is used. The constructor opens one writable database and hands it to both a WordDao
 * and an ExampleDao. Each interface method then forwards unchanged to the matching DAO, so callers
 * see a single object for word and example queries.
 */
package com.zaldenix.module.dictionary.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.dictionary.data.mode.Word;

import java.util.ArrayList;
import java.util.List;

public final class DicDBManager implements IWordDao, IExampleDao {
    private static DicDBManager sInstance;
    private final WordDao wordDao;
    private final ExampleDao exampleDao;

    /**
     * Only the first call builds the instance; later calls are ignored even when they pass a
     * different Context.
     */
    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new DicDBManager(appContext);
        }
    }

    /**
     * Throws if init has not yet run.
     */
    public static DicDBManager getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("Dictionary db manager was not initialized yet");
        }
        return sInstance;
    }

    private DicDBManager(Context appContext) {
        DBHelper dbHelper = new DBHelper(appContext);
        // Opening here may run DBHelper's onCreate or onUpgrade; the single handle is then shared
        // by both DAOs.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        wordDao = new WordDao(db);
        exampleDao = new ExampleDao(db);
    }

    @Override
    public List<Example> find(String key) {
        return exampleDao.find(key);
    }

    @Override
    public List<Example> find(String key, int limit) {
        return exampleDao.find(key, limit);
    }

    @Override
    public ArrayList<Word> findFuzzy(String key, int limit) {
        return wordDao.findFuzzy(key, limit);
    }

    @Override
    public Word findWord(String key) {
        return wordDao.findWord(key);
    }

}
