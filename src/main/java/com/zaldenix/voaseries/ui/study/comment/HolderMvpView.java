/*
 * Callbacks through which HolderPresenter reports messages, translations and finished votes,
 * returning the voted comment and user id.
 */
package com.zaldenix.voaseries.ui.study.comment;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.TextComment;

interface HolderMvpView extends MvpView {

    void showMessage(String prompt);

    void onTranslateResult(String result);

    void onUpvoteSuccess(TextComment comment, int userId);

    void onDownvoteSuccess(TextComment comment, int userId);
}
