/*
 * Runs the per-comment actions of a list row: upvote, downvote and English-to-Chinese translation,
 * each reported to HolderMvpView. No subscription is stored, so nothing here cancels a request;
 * each callback instead checks isViewAttached before touching the view.
 */
package com.zaldenix.voaseries.ui.study.comment;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.TextComment;

import timber.log.Timber;

public class HolderPresenter extends BasePresenter<HolderMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();

    /**
     * Sends only comment.id; userId is not sent but is handed back with the comment on success so
     * the view can update that row.
     */
    public void upvote(final TextComment comment, final int userId) {
        mDataManager.upvoteComment(comment.id)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(() -> {
                    if (isViewAttached()) {
                        getMvpView().showMessage("点赞成功~");
                        getMvpView().onUpvoteSuccess(comment, userId);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showMessage("点赞未成功，请稍后再试!");
                    }
                });
    }

    /**
     * Mirrors upvote for a downvote, with its own success and failure messages.
     */
    public void downvote(final TextComment comment, final int userId) {
        mDataManager.downvoteComment(comment.id)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(() -> {
                    if (isViewAttached()) {
                        getMvpView().showMessage("鄙视成功-_-");
                        getMvpView().onDownvoteSuccess(comment, userId);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showMessage("鄙视未成功，请稍后再试!");
                    }
                });
    }

    /**
     * Translates in the opposite direction to CommentPresenter.translate, English to Chinese, for
     * text shown in a row.
     */
    public void translate(String content) {
        mDataManager.engToChn(content)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(s -> {
                    if (isViewAttached()) {
                        getMvpView().onTranslateResult(s);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showMessage("翻译出错，请稍后再试!");
                    }
                });
    }
}
