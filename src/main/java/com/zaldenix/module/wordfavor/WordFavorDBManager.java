/*
 * Lazily created singleton that opens the favourites database once and routes every IFavorDAO
 * method to a single FavorDAO over that handle. init must be called before getInstance; the
 * database is opened inside init, through DBHelper, and the handle is kept for as long as the
 * singleton lives. Every method here is a one-line pass-through, so the rows, flags and sync
 * markers are all handled in FavorDAO.
 */
package com.zaldenix.module.wordfavor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.List;

final class WordFavorDBManager implements IFavorDAO {
    /**
     * Stays null until init runs; getInstance depends on this to detect use before init.
     */
    private static WordFavorDBManager sInstance;

    /**
     * The single DAO, tied to the writable database opened in the constructor.
     */
    private final FavorDAO mFavorDao;

    public static void init(Context context) {
        // Only the first call builds the instance, so later contexts are ignored.
        if (sInstance == null) {
            sInstance = new WordFavorDBManager(context);
        }
    }

    public static WordFavorDBManager getInstance() {
        if (sInstance == null) {
            // Using the manager before init fails at once with this message instead of later on a
            // null field.
            throw new NullPointerException("not init.");
        }
        return sInstance;
    }

    private WordFavorDBManager(Context context) {
        DBHelper helper = new DBHelper(context);
        // The database is opened here, during init, and reused by every call that follows.
        SQLiteDatabase db = helper.getWritableDatabase();
        this.mFavorDao = new FavorDAO(db);
    }


    @Override
    public boolean isFavor(int userId, String word) {
        return mFavorDao.isFavor(userId, word);
    }

    @Override
    public Pair<List<String>, List<String>> loadUnsyncRecord(int userId) {
        return mFavorDao.loadUnsyncRecord(userId);
    }

    @Override
    public void replaceFavor(int userId, List<String> words) {
        mFavorDao.replaceFavor(userId, words);
    }

    @Override
    public void saveFavor(int userId, String word) {
        mFavorDao.saveFavor(userId, word);
    }

    @Override
    public void saveFavors(int userId, List<String> words) {
        mFavorDao.saveFavors(userId, words);
    }

    @Override
    public void updateFavor(int userId, String word, int flag, int sync) {
        mFavorDao.updateFavor(userId, word, flag, sync);
    }

    @Override
    public void updateFavors(int userId, List<String> words, int flag, int sync) {
        mFavorDao.updateFavors(userId, words, flag, sync);
    }

    @Override
    public void deleteFavor(int userId, String word) {
        mFavorDao.deleteFavor(userId, word);
    }

    @Override
    public void removeFavor(int userId, String word) {
        mFavorDao.removeFavor(userId, word);
    }
}
