/*
 * Carries one search result: the matched word, the matching Voa list, sentence evaluation items, a
 * URL for each item and a sparse table of evaluation counts. The one-argument constructor sets the
 * word to SearchWord.EMPTY and uses fresh empty collections, so every field except voas is
 * non-null. The full constructor stores whatever it is given, nulls included.
 */
package com.zaldenix.voaseries.ui.search;

import android.util.SparseIntArray;

import com.zaldenix.voaseries.data.model.SearchWord;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class SearchNewResultTuple {
    public SearchNewResultTuple(List<Voa> voas) {
        word = SearchWord.EMPTY;
        this.voas = voas;
        items = new ArrayList<>();
        urlMap = new HashMap<>();
        evaluateCountMap = new SparseIntArray();
    }

    SearchNewResultTuple(SearchWord word, List<Voa> voas, List<ReadEvaluateItem> items, HashMap<ReadEvaluateItem, String> urlMap, SparseIntArray evaluateCountMap) {
        this.word = word;
        this.voas = voas;
        this.items = items;
        this.urlMap = urlMap;
        this.evaluateCountMap = evaluateCountMap;
    }
    SearchWord word;
    List<Voa> voas;
    List<ReadEvaluateItem> items;
    HashMap<ReadEvaluateItem, String> urlMap;
    SparseIntArray evaluateCountMap;
}
