/*
 * View contract for the comment screen, implemented by CommentFragment to show loading state, fill
 * the list page by page and receive send and translation outcomes.
 */
package com.zaldenix.voaseries.ui.study.comment;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.TextComment;

import java.util.List;

/**
 * 评论界面
 */

interface CommentMvpView extends MvpView {

    void showMessage(String message);

    void setSwipeRefreshing(boolean isRefreshing);

    void setRecyclerEndless(boolean isEndless);

    void onDataLoaded(List<TextComment> comments);

    /**
     * page is the page number just loaded; the fragment asks for page + 1 next.
     */
    void onMoreLoaded(List<TextComment> comments, int page);

    void onSendCommentSuccess(int creditChange);

    void onTranslateResult(String result);

}
