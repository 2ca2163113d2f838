/*
 * Loads pages of followers or followed users from DataManager, maps them into FollowItem lists and
 * reports to the attached FollowMvpView. The four public methods share one Disposable. Each starts
 * by disposing the previous request, so a refresh cancels a load-more in flight and the other way
 * round, and detachView cancels whatever is running. Endless loading is switched off when a
 * request starts and switched back on only when paging should go on, so the fragment cannot fire
 * overlapping page requests while one is pending.
 */
package com.zaldenix.voaseries.ui.user.follow;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.Follower;
import com.zaldenix.voaseries.data.model.Following;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import timber.log.Timber;

public class FollowPresenter extends BasePresenter<FollowMvpView> {

    private final DataManager mDataManager;
    /**
     * Holds only the most recent request. Each public method disposes the old one before
     * overwriting this field.
     */
    private Disposable mDisposable;

    public FollowPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        // Cancelled before detaching, so a late response does not reach a view that is gone. The
        // callbacks also check isViewAttached.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    /**
     * Always asks for page 1. oldEndlessState is the recycler's endless flag before the call, and
     * it is put back only if the request fails, so an error does not stop paging through a list
     * already on screen.
     */
    public void getLatestFollower(int userId, int pageCount, final boolean oldEndlessState) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getFollower(userId, 1, pageCount)
                .map(new Function<List<Follower>, List<FollowItem>>() {
                    @Override
                    public List<FollowItem> apply(List<Follower> followers) throws Exception {
                        return FollowItem.fromFollower(followers);
                    }
                })
                .compose(RxUtil.<List<FollowItem>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<FollowItem>>() {
                    @Override
                    public void accept(List<FollowItem> items) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(false);
                            // With items, the list is replaced and paging is enabled. An empty
                            // result still goes to onLatestLoaded so stale rows are cleared. A
                            // no-data message is then shown and endless stays off, so scrolling
                            // requests no page 2.
                            if (items.size() > 0) {
                                getMvpView().onLatestLoaded(items);
                                getMvpView().setRecyclerEndless(true);
                            } else {
                                getMvpView().onLatestLoaded(items);
                                getMvpView().showMessage("暂无数据!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is logged even when no view is attached.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(false);
                            // A failure keeps the list already shown and restores paging to what
                            // it was before the call.
                            getMvpView().setRecyclerEndless(oldEndlessState);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * pageNumber is final because the success callback passes it to onMoreLoaded, which makes it
     * the fragment's currentPage.
     */
    public void loadMoreFollower(int userId, final int pageNumber, int pageCount) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getFollower(userId, pageNumber, pageCount)
                .map(new Function<List<Follower>, List<FollowItem>>() {
                    @Override
                    public List<FollowItem> apply(List<Follower> followers) throws Exception {
                        return FollowItem.fromFollower(followers);
                    }
                })
                .compose(RxUtil.<List<FollowItem>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            // No spinner for load-more. Only paging is paused, so one scroll
                            // produces one request.
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<FollowItem>>() {
                    @Override
                    public void accept(List<FollowItem> items) throws Exception {
                        if (isViewAttached()) {
                            // A non-empty page is appended and paging resumes. An empty page shows
                            // an all-loaded message and leaves endless off, which ends load-more
                            // requests until the next refresh.
                            if (items.size() > 0) {
                                getMvpView().onMoreLoaded(items, pageNumber);
                                getMvpView().setRecyclerEndless(true);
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
                            // Unlike an empty page, a failure turns paging back on, so the next
                            // scroll retries the same pageNumber.
                            getMvpView().setRecyclerEndless(true);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Same flow as getLatestFollower, but it reads the following list and maps it with
     * fromFollowing.
     */
    public void getLatestFollowing(int userId, int pageCount, final boolean oldEndlessState) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getFollowing(userId, 1, pageCount)
                .map(new Function<List<Following>, List<FollowItem>>() {
                    @Override
                    public List<FollowItem> apply(List<Following> followings) throws Exception {
                        return FollowItem.fromFollowing(followings);
                    }
                })
                .compose(RxUtil.<List<FollowItem>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<FollowItem>>() {
                    @Override
                    public void accept(List<FollowItem> items) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(false);
                            // An empty first page still clears the adapter and leaves paging off,
                            // as for followers.
                            if (items.size() > 0) {
                                getMvpView().onLatestLoaded(items);
                                getMvpView().setRecyclerEndless(true);
                            } else {
                                getMvpView().onLatestLoaded(items);
                                getMvpView().showMessage("暂无数据!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(false);
                            getMvpView().setRecyclerEndless(oldEndlessState);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Same flow as loadMoreFollower for the following list: an empty page ends paging, and a
     * failure re-enables it so pageNumber is retried.
     */
    public void loadMoreFollowing(int userId, final int pageNumber, int pageCount) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getFollowing(userId, pageNumber, pageCount)
                .map(new Function<List<Following>, List<FollowItem>>() {
                    @Override
                    public List<FollowItem> apply(List<Following> followings) throws Exception {
                        return FollowItem.fromFollowing(followings);
                    }
                })
                .compose(RxUtil.<List<FollowItem>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<FollowItem>>() {
                    @Override
                    public void accept(List<FollowItem> items) throws Exception {
                        if (isViewAttached()) {
                            if (items.size() > 0) {
                                getMvpView().onMoreLoaded(items, pageNumber);
                                getMvpView().setRecyclerEndless(true);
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
                            getMvpView().setRecyclerEndless(true);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }
}
