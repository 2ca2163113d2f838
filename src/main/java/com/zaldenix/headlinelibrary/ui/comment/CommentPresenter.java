/*
 * Loads comment pages, posts comments and translates text for the comment screen. Each request
 * goes through DataManager with an IO scheduler and reports back through CommentMvpView. Before
 * any loaded comment reaches the view, HLDBManager sets its isselectzan flag for the current user.
 * Each kind of request keeps one Disposable: starting a new request disposes the previous one of
 * the same kind, and detachView disposes all three. Refresh and load-more share mDisposable, so
 * whichever starts later cancels the other if it is still running.
 */
package com.zaldenix.headlinelibrary.ui.comment;

import androidx.annotation.Nullable;

import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.Comment;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import timber.log.Timber;

public class CommentPresenter extends BasePresenter<CommentMvpView> {

    /**
     * Shared by getLatest and loadMore, so at most one page request is held at a time.
     */
    private Disposable mDisposable;
    /**
     * Hold at most one pending send and one pending translation; a new request of either kind
     * disposes the earlier one.
     */
    private Disposable mSendDisposable;
    private Disposable mTranslateDisposable;

    private final DataManager mDataManager;
    private final HLDBManager mHLDBManager;

    public CommentPresenter() {
        mDataManager = DataManager.getInstance();
        mHLDBManager = HLDBManager.getInstance();
    }

    @Override
    public void detachView() {
        // Disposes every pending request so none keeps running for a screen that has gone.
        super.detachView();
        RxUtil.dispose(mDisposable, mSendDisposable, mTranslateDisposable);
    }

    public void translate(String text, String language) {
        // Disposing the previous translation means only the result for the latest text is
        // delivered.
        RxUtil.dispose(mTranslateDisposable);
        mTranslateDisposable = mDataManager.getTranslate(text, language)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String translateBean) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onTranslateResult(translateBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed translation is logged and shown as a message, and
                        // onTranslateResult is not called.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("翻译失败");
                        }
                    }
                });
    }

    /**
     * Posts a comment. A null backId makes it a top-level comment; otherwise backId is the id of
     * the comment being replied to. The Consumer<Disposable> passed to the scheduler transformer
     * shows the waiting dialog, and both the success and the failure path hide it again.
     */
    public void sendComment(String shuoShuoType, String type, int userId, String voaId, String text, @Nullable String backId) {
        RxUtil.dispose(mSendDisposable);
        mSendDisposable = mDataManager.sendComment(shuoShuoType, type, userId, voaId, text, backId)
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // On success the dialog is hidden, a message is shown, and then
                        // onSendCommentSucceed makes the screen reload from page 1.
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showMessage("发送成功!");
                            getMvpView().onSendCommentSucceed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showMessage("发送失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Loads page 1. A non-empty result replaces the list. An empty result only shows a message and
     * leaves the current list and page number as they are. Success, empty and failure all end the
     * refresh spinner with setFinishAction(true).
     */
    public void getLatest(final int userId, String type, String appId, String voaId, int pageSize) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getComment(type, appId, voaId, 1, pageSize)
                .map(new Function<List<Comment>, List<Comment>>() {
                    @Override
                    public List<Comment> apply(List<Comment> comments) throws Exception {
                        for (Comment comment : comments) {
                            comment.isselectzan = mHLDBManager.isClickZAN(String.valueOf(userId), comment.id);
                        }
                        return comments;
                    }
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<Comment>>() {
                    @Override
                    public void accept(List<Comment> comments) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setFinishAction(true);
                            if (comments.size() > 0) {
                                getMvpView().onLatestDataLoaded(comments);
                            } else {
                                getMvpView().showMessage("暂无评论");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setFinishAction(true);
                            getMvpView().showMessage("获取失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Loads pageNumber and marks isselectzan the same way as getLatest. A non-empty page is
     * appended, and pageNumber is passed back so the screen can record it. An empty page shows a
     * message and leaves the screen's page unchanged, so the next load-more asks for the same page
     * again. On failure the error is logged and only the load-more spinner is stopped.
     */
    public void loadMore(final int userId, String type, String appId, String voaId, final int pageNumber, int pageSize) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getComment(type, appId, voaId, pageNumber, pageSize)
                .map(new Function<List<Comment>, List<Comment>>() {
                    @Override
                    public List<Comment> apply(List<Comment> comments) throws Exception {
                        for (Comment comment : comments) {
                            comment.isselectzan = mHLDBManager.isClickZAN(String.valueOf(userId), comment.id);
                        }
                        return comments;
                    }
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<Comment>>() {
                    @Override
                    public void accept(List<Comment> comments) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setFinishAction(false);

                            if (comments.size() > 0) {
                                getMvpView().onMoreDataLoaded(comments, pageNumber);
                            } else {
                                getMvpView().showMessage("已无评论！");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setFinishAction(false);
                        }
                    }
                });
    }
}
