/*
 * View contract for the dictionary screen: toggle the wait dialog, receive a query result, show a
 * message.
 */
package com.zaldenix.module.dictionary.ui;

import androidx.annotation.StringRes;

import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.dictionary.data.mode.Word;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface DictionaryMvpView extends MvpView {
    void setWaitDialog(boolean show);

    void onQueryResult(Word iciba, List<Example> exampleList);

    void showMessage(@StringRes int resId);
}
