/*
 * Lists the view callbacks that WordPresenter uses for the three lookup states.
 */
package com.zaldenix.voaseries.ui.widget.dialog;

import com.zaldenix.module.dictionary.data.mode.Word;
import com.zaldenix.module.mvp.MvpView;

interface WordMvpView extends MvpView {
    void showLoading();

    void showNoResult();

    void onResultLoaded(Word word);
}
