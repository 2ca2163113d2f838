/*
 * Column names for the words table, used by DBHelper, WordDao and Word's mapping, plus prefix and
 * exact lookups.
 */
package com.zaldenix.module.dictionary.data.local;

import com.zaldenix.module.dictionary.data.mode.Word;

import java.util.ArrayList;

interface IWordDao {
    String TABLE_NAME = "words";
    String WORD = "word";
    String PRONUK = "pron_uk";
    String SOUNDUK = "sound_uk";
    String PRONUS = "pron_us";
    String SOUNDUS = "sound_us";
    String DEFINITION = "definition";

    ArrayList<Word> findFuzzy(String key, int limit);

    Word findWord(String key);

}
