/*
 * Callbacks a search presenter uses to send hot words, new search results, share credit and
 * messages to its view.
 */
package com.zaldenix.voaseries.ui.search;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface SearchMvpView extends MvpView {
    void showMessage(String msg);
    void showMessage(int msgId);
    void onHotWordLoaded(List<String> data);
    void onSearchNewResult(String word, SearchNewResultTuple tuple);
    void onShareCreditAdded(int credit, int total);
}
