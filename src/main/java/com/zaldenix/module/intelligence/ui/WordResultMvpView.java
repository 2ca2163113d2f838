/*
 * Callbacks the WordResultPresenter uses to drive the result screen: loading state, messages, the
 * five counts, and the word details paged from key 1.
 */
package com.zaldenix.module.intelligence.ui;

import android.util.SparseArray;

import com.zaldenix.module.intelligence.data.mode.WordDetail;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface WordResultMvpView extends MvpView {

    void setLoadingDialog(boolean isLoading);
    void showMessage(String message);
    void showError(String message);
    void onDataLoaded(int wordSum_0, int wordSum_1, int wordSum_2, int wordSum_3, int wordSum_4);
    void onWordDetailLoaded(SparseArray<List<WordDetail>> detailsMap);
}
