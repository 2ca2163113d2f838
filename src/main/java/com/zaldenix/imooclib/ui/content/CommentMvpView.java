/*
 * Callbacks CommentPresenter uses to drive the comment screen; where a method takes isRefresh,
 * true means the pull-to-refresh header and false the load-more footer.
 */
package com.zaldenix.imooclib.ui.content;

import com.zaldenix.imooclib.data.model.CourseComment;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface CommentMvpView extends MvpView {
    void setWaitingDialog(boolean visible);
    void showMessage(String message);
    void showMessage(int resId);
    void onSendCommentResult(boolean isSucceed);
    void setRefreshLayoutFinish(boolean isRefresh);
    void setRefreshLayoutEnable(boolean isRefresh, boolean enable);
    void onLatestLoaded(List<CourseComment> comments);
    void onMoreLoaded(List<CourseComment> comments, int pageNumber);
}
