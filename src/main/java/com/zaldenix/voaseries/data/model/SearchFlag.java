/*
 * Integer codes picking which search results to include.
 */
package com.zaldenix.voaseries.data.model;

public interface SearchFlag {
    /**
     * 标题+句子
     */
    int ALL = 0;

    /**
     * 仅标题
     */
    int ONLY_TITLE = 1;

    /**
     * 仅句子
     */
    int ONLY_SENTENCE = 2;
}
