/*
 * Runs actions on a single comment, voting for it or translating its text, through DataManager
 * with an IO scheduler. Each result is passed back together with the Comment it belongs to, so a
 * view that shows several comments can tell which one changed. The subscriptions are not stored,
 * so nothing disposes them on detach; only the isViewAttached checks keep results from reaching a
 * view that has gone.
 */
package com.zaldenix.headlinelibrary.ui.comment;

import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.headlinelibrary.data.model.Comment;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class CommentHolderPresenter extends BasePresenter<CommentHolderMvpView> {

    private final DataManager mDataManager;

    public CommentHolderPresenter() {
        mDataManager = DataManager.getInstance();
    }

    /**
     * Sends a vote for comment.id. On success the view receives the same comment and userId, and
     * userId is only handed back, never sent in the request. A failure is logged and shown as a
     * message.
     */
    public void upVoteComment(final Comment comment, final int userId) {
        mDataManager.upVoteComment(comment.id)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onUpVoteSucceed(comment, userId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("操作失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Translates comment.ShuoShuo into the given language. A failure is only logged, so the view
     * gets no callback when a translation fails.
     */
    public void translate(final Comment comment, String language) {
        mDataManager.getTranslate(comment.ShuoShuo, language)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String bean) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onTranslateResult(comment, bean);
                        }
                    }
                }, (Throwable e) -> {
                    Timber.e(e);
                });
    }
}
