/*
 * Callbacks through which CommentPresenter drives the comment screen: spinner and message state,
 * replaced or appended pages, a finished send, and translated text for the input dialog.
 */
package com.zaldenix.headlinelibrary.ui.comment;

import com.zaldenix.headlinelibrary.data.model.Comment;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface CommentMvpView extends MvpView {

    void showMessage(String message);
    void setWaitingDialog(boolean waitingDialog);
    void setFinishAction(boolean isRefresh);

    void onLatestDataLoaded(List<Comment> comments);
    void onMoreDataLoaded(List<Comment> comments, int page);
    void onSendCommentSucceed();
    void onTranslateResult(String translateBean);
}
