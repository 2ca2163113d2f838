/*
 * Declares the voaword table with word, def, pron, audio and example columns. It also declares
 * saving a list and finding words by an article id given as a string.
 */
package com.zaldenix.voaseries.data.local.db;

import com.zaldenix.voaseries.data.model.VoaWord;

import java.util.List;

interface IVoaWordDAO {
    String TABLE_NAME = "voaword";
    String WORD = "word";
    String DEF = "def";
    String PRON = "pron";
    String AUDIO = "audio";
    String EXAMPLE = "example";
    String VOAID = "voaid";
    String INDEXID = "indexId";

    void saveVoaWords(List<VoaWord> words);

    List<VoaWord> findVoaWords(String articleId);
}
