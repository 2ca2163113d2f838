/*
 * Callbacks CommentsPresenter uses to drive the list screen: the wait dialog, the paging switch,
 * toasts, and delivery of a first page, an empty result or a further page.
 */
package com.zaldenix.voaseries.ui.comment;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.Comment;

import java.util.List;

public interface CommentsMvpView extends MvpView {
    void setEndless(boolean enable);
    void setWaitDialog(boolean visible);
    void showToast(String content);
    void onLatestCommentsLoaded(List<Comment> comments, int totalCount);
    void onNoComments();
    void onMoreCommentsLoaded(List<Comment> comments, int pageNumber);
}
