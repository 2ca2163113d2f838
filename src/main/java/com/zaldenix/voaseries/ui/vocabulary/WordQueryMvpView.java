/*
 * Callbacks the word-query presenter makes on its view: search started, loading, result, no
 * result, message.
 */
package com.zaldenix.voaseries.ui.vocabulary;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.Word;

interface WordQueryMvpView extends MvpView {

    void onSearchWord(String word);

    void showMessage(int resId);

    void showLoading();

    void showNoResult();

    void showResult();

    void onSearchResult(Word result);

}
