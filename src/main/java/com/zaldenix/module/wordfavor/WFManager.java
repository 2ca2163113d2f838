/*
 * Static entry point that forwards every call unchanged to the WordFavorDBManager singleton, so
 * code outside the package can use favourites without touching its package-private types. init
 * must run first with a Context; before that, every other method fails with the
 * NullPointerException thrown by getInstance.
 */
package com.zaldenix.module.wordfavor;

import android.content.Context;
import android.util.Pair;

import java.util.List;

public class WFManager {

    /**
     * Only the first call creates the database manager; later calls, even with another context,
     * change nothing.
     */
    public static void init(Context appContext) {
        WordFavorDBManager.init(appContext);
    }

    public static boolean isFavor(int uid, String word) {
        return WordFavorDBManager.getInstance().isFavor(uid, word);
    }

    public static void saveFavor(int uid, String word) {
        WordFavorDBManager.getInstance().saveFavor(uid, word);
    }

    public static void saveFavors(int uid, List<String> words) {
        WordFavorDBManager.getInstance().saveFavors(uid, words);
    }

    public static void deleteFavor(int uid, String word) {
        WordFavorDBManager.getInstance().deleteFavor(uid, word);
    }

    public static void removeFavor(int uid, String word) {
        WordFavorDBManager.getInstance().removeFavor(uid, word);
    }

    /**
     * The first list holds words to save on the server and the second holds words to remove.
     */
    public static Pair<List<String>, List<String>> loadUnsyncWords(int uid) {
        return WordFavorDBManager.getInstance().loadUnsyncRecord(uid);
    }

    public static void replaceFavor(int uid, List<String> words) {
        WordFavorDBManager.getInstance().replaceFavor(uid, words);
    }

    public static void updateFavor(int uid, String word, int flag, int sync) {
        WordFavorDBManager.getInstance().updateFavor(uid, word, flag, sync);
    }

    public static void updateFavors(int uid, List<String> words, int flag, int sync) {
        WordFavorDBManager.getInstance().updateFavors(uid, words, flag, sync);
    }

}
