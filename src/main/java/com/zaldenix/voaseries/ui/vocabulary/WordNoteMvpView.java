/*
 * Callbacks WordNotePresenter makes into the word-note screen: spinner state, a loaded page with
 * its total, a confirmed removal, and an error message.
 */
package com.zaldenix.voaseries.ui.vocabulary;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.Word;

import java.util.List;

interface WordNoteMvpView extends MvpView {
    void setRefreshing(boolean refreshing);

    void onWordsLoaded(List<Word> words, int total, int page);

    void onWordRemoved(Word word);

    void showMessage(int resId);
}
