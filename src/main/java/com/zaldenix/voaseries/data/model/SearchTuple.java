/*
 * Groups one search's article hits, sentence hits and word entry.
 */
package com.zaldenix.voaseries.data.model;

import java.util.List;

public class SearchTuple {
    public List<SearchTitle> titles;
    public List<SearchSentence> sentences;
    public SearchWord word;
}
