/*
 * Drives a profile screen: it fetches a user's basic info, activity feed, oral entries and
 * comments through DataManager, sends follow and unfollow requests, and passes each result or
 * failure to the attached PersonalHomeMvpView. Every request follows the same pattern. It disposes
 * the previous subscription held in the matching field and composes RxUtil's scheduler transformer
 * with a hook that puts the view into a busy state. Its success and error handlers then restore
 * that state and call the view only while it is still attached. Relationship requests, the
 * basic-info request and the list requests each keep their own Disposable, so a new request
 * cancels only the earlier one of its own group. Comment lists also pass through a local database
 * check that marks the comments the logged-in account has voted up.
 */
package com.zaldenix.voaseries.ui.user.person;

import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.Comment;
import com.zaldenix.voaseries.data.model.DoingsInfo;
import com.zaldenix.voaseries.data.model.OralStuff;
import com.zaldenix.voaseries.data.model.UserBasicInfo;
import com.zaldenix.voaseries.manager.account.AccountManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import timber.log.Timber;

public class PersonalHomePresenter extends BasePresenter<PersonalHomeMvpView> {

    /**
     * Subscription for getUserBasicInfo; it is replaced on each call and disposed on detach.
     */
    private Disposable mInfoDisposable;
    /**
     * Shared by initDoings, loadMoreDoings and the oral and comment loaders, so only one list
     * request runs at a time: a new list load disposes the previous one even if that one was for a
     * different kind of list.
     */
    private Disposable mDisposable;
    /**
     * Shared by follow and unfollow, so calling either one cancels a pending request of the other.
     */
    private Disposable mRelationDisposable;

    /**
     * Singletons fetched once at construction and used for every request; mDBManager is used only
     * for the upvote lookup in applyUpVoteChecker.
     */
    private final DataManager mDataManager;
    private final DBManager mDBManager;

    public PersonalHomePresenter() {
        mDataManager = DataManager.getInstance();
        mDBManager = DBManager.getInstance();
    }

    @Override
    public void detachView() {
        // Disposing before super.detachView stops pending requests from delivering results after
        // the view is released; the isViewAttached checks in every handler act as a second guard.
        RxUtil.dispose(mDisposable, mInfoDisposable, mRelationDisposable);
        super.detachView();
    }

    /**
     * The hook given to RxUtil disables the follow button, and both the success and error handlers
     * re-enable it, so every finished request leaves the button clickable.
     */
    public void follow(final int userId, final int followId) {
        RxUtil.dispose(mRelationDisposable);
        mRelationDisposable = mDataManager.follow(userId, followId)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setFollowClickable(false);
                        }
                    }
                }))
                .subscribe(new Consumer<Pair<Boolean, Integer>>() {
                    @Override
                    public void accept(Pair<Boolean, Integer> pair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setFollowClickable(true);
                            // When pair.first is true, only a message is shown and onFollowSuccess
                            // is skipped. Otherwise pair.second is handed to the view with both
                            // ids: follow(7, 42) yielding (false, n) calls onFollowSuccess(n, 7,
                            // 42).
                            if (pair.first) {
                                getMvpView().showMessage(R.string.social_attentioned);
                            } else {
                                getMvpView().onFollowSuccess(pair.second, userId, followId);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setFollowClickable(true);
                            getMvpView().showMessage(R.string.social_failed_attention);
                        }
                    }
                });
    }

    /**
     * Mirrors follow but uses a Completable, so success carries no payload and is reported through
     * an Action. The unfollow button is disabled by the subscribe hook and re-enabled on both
     * completion and error.
     */
    public void unfollow(final int userId, final int followId) {
        RxUtil.dispose(mRelationDisposable);
        mRelationDisposable = mDataManager.unfollow(userId, followId)
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setUnfollowClickable(false);
                        }
                    }
                }))
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setUnfollowClickable(true);
                            // The ids given to unfollow are captured as final parameters and
                            // passed back unchanged, so the view learns which relation was
                            // removed.
                            getMvpView().showMessage(R.string.social_success_cancel_attention);
                            getMvpView().onUnfollowSuccess(userId, followId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage(R.string.social_failed_cancel_attention);
                            getMvpView().setUnfollowClickable(true);
                        }
                    }
                });
    }

    /**
     * Chooses the DataManager overload by comparing ids. If userId and currentUserId are both 5,
     * it calls getUserBasicInfo(5); if user 42 is viewed by 5, it calls getUserBasicInfo(42, 5),
     * so the viewer's id travels with the request. The waiting dialog is turned on by the
     * subscribe hook and off in both handlers.
     */
    public void getUserBasicInfo(final int userId, final int currentUserId) {
        RxUtil.dispose(mInfoDisposable);
        Single<UserBasicInfo> single;
        //请求用户基础信息
        if (userId == currentUserId) {
            single = mDataManager.getUserBasicInfo(userId);
        } else {
            single = mDataManager.getUserBasicInfo(userId, currentUserId);
        }
        mInfoDisposable = single.compose(RxUtil.applySingleIoSchedulerWith(
                new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }
        )).subscribe(new Consumer<UserBasicInfo>() {
            @Override
            public void accept(UserBasicInfo userBasicInfo) throws Exception {
                if (isViewAttached()) {
                    //loading结束，并设置基础信息
                    getMvpView().setWaitingDialog(false);
                    // The ids are passed back in the order currentUserId, userId, which is the
                    // reverse of this method's parameter order.
                    getMvpView().onUserBasicInfoLoaded(currentUserId, userId, userBasicInfo);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.e(throwable);
                if (isViewAttached()) {
                    getMvpView().setWaitingDialog(false);
                    getMvpView().showError("获取数据失败!");
                }
            }
        });
    }

    /**
     * Always requests page 1. The endless flag is switched off by the subscribe hook and switched
     * back on only when data arrives or the request fails.
     */
    public void initDoings(final int userId, final String username) {
        RxUtil.dispose(mDisposable);
        //获取动态信息
        mDisposable = mDataManager.getDoings(userId, 1)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<DoingsInfo>>() {
                    @Override
                    public void accept(List<DoingsInfo> doings) throws Exception {
                        if (isViewAttached()) {
                            // An empty result is not treated as an error: onInitDoingsLoaded is
                            // skipped, the endless flag stays off, and only a message is shown.
                            if (doings.size() > 0) {
                                getMvpView().onInitDoingsLoaded(doings, userId, username);
                                getMvpView().setRecyclerEndless(true);
                            } else {
                                getMvpView().showMessage("暂无数据!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        Timber.e("get doings failed or no data.");
                        if (isViewAttached()) {
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                            // The endless flag is turned back on here, unlike in the empty case,
                            // so a failure does not leave the list with endless loading disabled.
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                });
    }

    /**
     * Same flow as initDoings, but for any page. pageNumber is forwarded to onMoreDoingsLoaded so
     * the view receives the page the data belongs to. An empty page leaves the endless flag off
     * and shows the all-loaded message; for example, pages 1–3 return items and page 4 comes back
     * empty.
     */
    public void loadMoreDoings(int userId, final int pageNumber) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getDoings(userId, pageNumber)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<List<DoingsInfo>>() {
                    @Override
                    public void accept(List<DoingsInfo> doings) throws Exception {
                        if (isViewAttached()) {
                            if (doings.size() > 0) {
                                getMvpView().onMoreDoingsLoaded(doings, pageNumber);
                                getMvpView().setRecyclerEndless(true);
                            } else {
                                getMvpView().showMessage("已加载全部数据!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                });
    }

    /**
     * Fetches page 1 of oral entries with the caller's pageSize; DataManager.getOralStuff takes
     * selfFlag first and userId last. The subscribe hook sets both the waiting dialog and the
     * endless flag. The error handler clears the dialog but leaves the endless flag as the hook
     * set it, whereas loadMoreOral turns it back on.
     */
    public void getLatestOral(int userId, int pageSize, int selfFlag) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getOralStuff(selfFlag, 1, pageSize, userId)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<List<OralStuff>>() {
                    @Override
                    public void accept(List<OralStuff> oralStuffs) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // The endless flag is re-enabled before the items are handed over, the
                            // reverse of the order used by the doings loaders.
                            if (oralStuffs.size() > 0) {
                                getMvpView().setRecyclerEndless(true);
                                getMvpView().onLatestOralLoaded(oralStuffs);
                            } else {
                                getMvpView().showMessage("暂无数据!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * pageNumber is passed to DataManager and echoed to onMoreOralLoaded. An empty page keeps the
     * endless flag off and shows the all-loaded message, and a failure turns the flag back on.
     */
    public void loadMoreOral(int userId, final int pageNumber, int pageSize, int selfFlag) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getOralStuff(selfFlag, pageNumber, pageSize, userId)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<List<OralStuff>>() {
                    @Override
                    public void accept(List<OralStuff> oralStuffs) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            if (oralStuffs.size() > 0) {
                                getMvpView().setRecyclerEndless(true);
                                getMvpView().onMoreOralLoaded(oralStuffs, pageNumber);
                            } else {
                                getMvpView().showMessage("数据加载完毕!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().setRecyclerEndless(true);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Requests page 1 of comments with the fixed arguments "217" and "0", then marks upvotes for
     * the logged-in account before the result reaches the subscriber. The account id is read at
     * call time and can differ from userId: viewing user 42 while logged in as 7 fetches 42's
     * comments and checks the votes recorded for 7.
     */
    public void getLatestComment(int userId, int pageSize, int selfFlag) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getComment("217", "0", 1, pageSize, userId, selfFlag)
                .compose(applyUpVoteChecker(AccountManager.getInstance().getUserId()))
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<Pair<Integer, List<Comment>>>() {
                    @Override
                    public void accept(Pair<Integer, List<Comment>> pair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            List<Comment> comments = pair.second;
                            if (comments.size() > 0) {
                                getMvpView().setRecyclerEndless(true);
                                // Only this first-page load forwards pair.first; loadMoreComments
                                // passes pageNumber instead and ignores pair.first.
                                getMvpView().onLatestCommentsLoaded(comments, pair.first);
                            } else {
                                getMvpView().showMessage("暂无数据!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Same chain as getLatestComment, for a given page, so upvote marks are recomputed from the
     * local database for each page. An empty page keeps the endless flag off with the all-loaded
     * message, and a failure turns it back on.
     */
    public void loadMoreComments(int userId, final int pageNumber, int pageSize, int selfFlag) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getComment("217", "0", pageNumber, pageSize, userId, selfFlag)
                .compose(applyUpVoteChecker(AccountManager.getInstance().getUserId()))
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<Pair<Integer, List<Comment>>>() {
                    @Override
                    public void accept(Pair<Integer, List<Comment>> pair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            List<Comment> comments = pair.second;
                            if (comments.size() > 0) {
                                getMvpView().setRecyclerEndless(true);
                                getMvpView().onMoreCommentsLoaded(comments, pageNumber);
                            } else {
                                getMvpView().showMessage("数据加载完毕!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().setRecyclerEndless(true);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Returns a transformer that sets isselectzan on each comment in the emitted pair from
     * mDBManager.findUpVoteRecord(comment.id, uid). Comments are changed in place and the same
     * pair is returned, so pair.first passes through untouched and an empty list is emitted
     * unchanged. One lookup runs per comment, so ten comments cost ten queries. An exception from
     * a lookup inside map reaches the subscriber's error handler.
     */
    private SingleTransformer<Pair<Integer, List<Comment>>, Pair<Integer, List<Comment>>> applyUpVoteChecker(final int uid) {
        return new SingleTransformer<Pair<Integer, List<Comment>>, Pair<Integer, List<Comment>>>() {
            @Override
            public SingleSource<Pair<Integer, List<Comment>>> apply(Single<Pair<Integer, List<Comment>>> upstream) {
                return upstream.map(new Function<Pair<Integer, List<Comment>>, Pair<Integer, List<Comment>>>() {
                    @Override
                    public Pair<Integer, List<Comment>> apply(Pair<Integer, List<Comment>> pair) throws Exception {
                        for (Comment comment : pair.second) {
                            comment.isselectzan = mDBManager.findUpVoteRecord(comment.id, uid);
                        }
                        return pair;
                    }
                });
            }
        };
    }
}
