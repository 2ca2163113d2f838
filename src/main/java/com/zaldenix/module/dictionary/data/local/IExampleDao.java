/*
 * Column names for the examples table, shared by DBHelper and ExampleDao, plus the lookup by word.
 */
package com.zaldenix.module.dictionary.data.local;

import com.zaldenix.module.dictionary.data.mode.Example;

import java.util.List;

interface IExampleDao {
    String TABLE_NAME = "examples";
    String WORD = "word";
    String ORIGINAL = "original";
    String TRANSLATION = "translation";

    List<Example> find(String key);

    /**
     * In ExampleDao, a limit of zero or less returns all matching rows.
     */
    List<Example> find(String key, int limit);
}
