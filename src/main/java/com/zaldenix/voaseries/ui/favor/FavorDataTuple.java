/*
 * Groups three results for the sentence favourites list: the sentence and evaluation pairs, a
 * String per ReadEvaluateItem in urlMap, and evaluateCountMap, an int-keyed count array; the list
 * and count array match SentenceFavorAdapter.setData.
 */
package com.zaldenix.voaseries.ui.favor;

import android.util.Pair;
import android.util.SparseIntArray;

import com.zaldenix.voaseries.data.model.SentenceFavorPart;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;

import java.util.HashMap;
import java.util.List;

class FavorDataTuple {
    public List<Pair<SentenceFavorPart, ReadEvaluateItem>> data;
    public HashMap<ReadEvaluateItem, String> urlMap;
    public SparseIntArray evaluateCountMap;

    public FavorDataTuple(List<Pair<SentenceFavorPart, ReadEvaluateItem>> data,
                          HashMap<ReadEvaluateItem, String> urlMap,
                          SparseIntArray evaluateCountMap) {
        this.data = data;
        this.urlMap = urlMap;
        this.evaluateCountMap = evaluateCountMap;
    }
}
