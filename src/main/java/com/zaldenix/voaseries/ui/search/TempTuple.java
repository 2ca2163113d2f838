/*
 * Carries the three results of Util.transformSearchSentence together: evaluation items, each
 * item's sound URL, and evaluation counts keyed by voaId.
 */
package com.zaldenix.voaseries.ui.search;

import android.util.SparseIntArray;

import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;

import java.util.HashMap;
import java.util.List;

class TempTuple {
    public TempTuple(List<ReadEvaluateItem> items, HashMap<ReadEvaluateItem, String> urlMap, SparseIntArray countMap) {
        this.items = items;
        this.urlMap = urlMap;
        this.countMap = countMap;
    }

    List<ReadEvaluateItem> items;
    HashMap<ReadEvaluateItem, String> urlMap;
    SparseIntArray countMap;
}
