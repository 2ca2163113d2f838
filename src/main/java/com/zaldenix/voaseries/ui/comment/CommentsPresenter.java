/*
 * Loads pages of comments through DataManager for CommentsActivity. It marks each comment with
 * whether the current user has upvoted it, based on the local DBManager records, and reports the
 * outcome through CommentsMvpView. Only one comment request runs at a time: each new request
 * disposes the previous one, and detachView disposes the last one. While a request runs, the wait
 * dialog is shown and paging is off. A successful load that returns rows turns paging back on.
 */
package com.zaldenix.voaseries.ui.comment;

import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.Comment;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import timber.log.Timber;

public class CommentsPresenter extends BasePresenter<CommentsMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();
    private final DBManager mDBManager = DBManager.getInstance();
    /**
     * Shared by first-page and later-page loads, so a tab switch or a new page request cancels any
     * load still running, and rows from two requests never mix.
     */
    private Disposable mCommentDisposable;

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mCommentDisposable);
    }

    public void getLatestComment(int userId, int pageSize, int selfFlag) {
        RxUtil.dispose(mCommentDisposable);
        // Always asks for page 1; the two fixed string arguments are the same in both loads and
        // are passed to DataManager.getComment unchanged.
        mCommentDisposable = mDataManager.getComment("217", "0", 1, pageSize, userId, selfFlag)
                .compose(applyUpVoteChecker(userId))
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(true);
                            getMvpView().setEndless(false);
                        }
                    }
                }))
                .subscribe(
                        new Consumer<Pair<Integer, List<Comment>>>() {
                            @Override
                            public void accept(Pair<Integer, List<Comment>> it) throws Exception {
                                if (isViewAttached()) {
                                    getMvpView().setWaitDialog(false);
                                    List<Comment> comments = it.second;
                                    // An empty first page shows a toast and clears the list.
                                    // Paging stays off, so no further page is requested for this
                                    // flag.
                                    if (comments.size() > 0) {
                                        getMvpView().setEndless(true);
                                        // The pair's first value is passed on as the total count
                                        // and its second value as the rows.
                                        getMvpView().onLatestCommentsLoaded(comments, it.first);
                                    } else {
                                        getMvpView().showToast("暂无评论!");
                                        getMvpView().onNoComments();
                                    }
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable);
                                if (isViewAttached()) {
                                    getMvpView().setWaitDialog(false);
                                    getMvpView().showToast("获取评论失败，请稍后再试!");
                                }
                            }
                        }
                );
    }

    /**
     * pageNumber is final so the success consumer can pass it to onMoreCommentsLoaded, which
     * stores it as the activity's current page.
     */
    public void loadMoreComments(int userId, final int pageNumber, int pageSize, int selfFlag) {
        RxUtil.dispose(mCommentDisposable);
        mCommentDisposable = mDataManager.getComment("217", "0", pageNumber, pageSize, userId, selfFlag)
                .compose(applyUpVoteChecker(userId))
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(true);
                            getMvpView().setEndless(false);
                        }
                    }
                }))
                .subscribe(
                        new Consumer<Pair<Integer, List<Comment>>>() {
                            @Override
                            public void accept(Pair<Integer, List<Comment>> it) throws Exception {
                                if (isViewAttached()) {
                                    getMvpView().setWaitDialog(false);
                                    List<Comment> comments = it.second;
                                    if (comments.size() > 0) {
                                        getMvpView().setEndless(true);
                                        getMvpView().onMoreCommentsLoaded(comments, pageNumber);
                                    } else {
                                        // An empty page is treated as the end: only a toast is
                                        // shown, the page counter is not advanced, and paging
                                        // stays off, so no further request follows.
                                        getMvpView().showToast("评论加载完毕!");
                                    }
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable);
                                if (isViewAttached()) {
                                    getMvpView().setWaitDialog(false);
                                    // Paging is turned back on after a failure, and the activity's
                                    // page counter was not advanced, so the next request asks for
                                    // the same page again.
                                    getMvpView().setEndless(true);
                                    getMvpView().showToast("获取评论失败，请稍后再试!");
                                }
                            }
                        }
                );
    }

    /**
     * Sets isselectzan on every comment in the pair from the local upvote record for this user,
     * then passes the same pair on unchanged, so rows arrive already knowing whether the upvote
     * icon is selected.
     */
    private SingleTransformer<Pair<Integer, List<Comment>>, Pair<Integer, List<Comment>>> applyUpVoteChecker(final int uid) {
        return new SingleTransformer<Pair<Integer, List<Comment>>, Pair<Integer, List<Comment>>>() {
            @Override
            public SingleSource<Pair<Integer, List<Comment>>> apply(Single<Pair<Integer, List<Comment>>> upstream) {
                return upstream.map(new Function<Pair<Integer, List<Comment>>, Pair<Integer, List<Comment>>>() {
                    @Override
                    public Pair<Integer, List<Comment>> apply(Pair<Integer, List<Comment>> it) throws Exception {
                        for (Comment comment: it.second) {
                            comment.isselectzan = mDBManager.findUpVoteRecord(comment.id, uid);
                        }
                        return it;
                    }
                });
            }
        };
    }
}
