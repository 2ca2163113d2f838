/*
 * Callbacks that WordsPresenter uses to drive its view: wait dialog visibility, examples fetched
 * for a word, and short messages.
 */
package com.zaldenix.module.dictionary.ui;

import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

public interface WordsMvpView extends MvpView {
    void setWaitDialog(boolean visible);

    void onExampleResult(WordEx wordEx, List<Example> examples);

    void showMessage(String message);
}
