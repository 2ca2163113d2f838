/*
 * Callbacks that CommentHolderPresenter uses to report vote results, translation results or a
 * message for one comment.
 */
package com.zaldenix.headlinelibrary.ui.comment;

import com.zaldenix.headlinelibrary.data.model.Comment;
import com.zaldenix.module.mvp.MvpView;

interface CommentHolderMvpView extends MvpView {

    void showMessage(String message);
    void onTranslateResult(Comment comment, String translateResult);
    void onUpVoteSucceed(Comment comment, int userId);
}
