package com.zaldenix.module.wordfavor;

import android.util.Pair;

import java.util.List;

interface IFavorDAO {

    String TABLE_NAME = "word_favor";
    String WORD = "word";
    String USERID = "userid";
    String FLAG = "flag";
    String SYNC = "sync";

    /**
     * 该单词是否被收藏.
     *
     * @param userId
     * @param word
     * @return
     */
    boolean isFavor(int userId, String word);

    /**
     * 加载未同步过的数据
     *
     * @param userId
     * @return 未同步过的数据 first: 需要向服务器更新收藏数据... second: 需要向服务器更新删除数据...
     */
    Pair<List<String>, List<String>> loadUnsyncRecord(int userId);

    /**
     * 替换原收藏夹内的所有单词
     * @param userId
     * @param words
     */
    void replaceFavor(int userId, List<String> words);

    /**
     * 保存收藏的单词
     *
     * @param userId
     * @param word
     */
    void saveFavor(int userId, String word);

    /**
     * 批量保存收藏的单词
     *
     * @param userId
     * @param words
     */
    void saveFavors(int userId, List<String> words);

    /**
     * 更新指定单词 的信息.
     *
     * @param userId
     * @param word
     * @param flag
     * @param sync
     */
    void updateFavor(int userId, String word, int flag, int sync);

    /**
     * 批量更新指定单词 的信息.
     *
     * @param userId
     * @param words
     * @param flag
     * @param sync
     */
    void updateFavors(int userId, List<String> words, int flag, int sync);

    /**
     * 删除收藏的单词
     *
     * @param userId
     * @param word
     */
    void deleteFavor(int userId, String word);

    /**
     * 删除收藏的单词
     *
     * @param userId
     * @param word
     */
    void removeFavor(int userId, String word);
}
