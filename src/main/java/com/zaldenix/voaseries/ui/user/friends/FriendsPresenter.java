/*
 * Loads friend feed pages and single blogs through DataManager and pushes the results to an
 * attached FriendsMvpView. Refresh and load-more share mDisposable, so starting one cancels the
 * other if it is still running, while blog loading has its own subscription and runs
 * independently. Every callback checks isViewAttached first, and detachView disposes both
 * subscriptions. Endless loading is switched off while a page request runs, which keeps the list
 * from starting a second load-more.
 */
package com.zaldenix.voaseries.ui.user.friends;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.BlogContent;
import com.zaldenix.voaseries.data.model.FriendsItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class FriendsPresenter extends BasePresenter<FriendsMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();

    private Disposable mDisposable;
    private Disposable mBlogDisposable;

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable,mBlogDisposable);
    }

    /**
     * endless is the list's state before this call. The start hook turns endless off, and only the
     * error path uses this value to restore it; for example, a failed refresh while endless was
     * true sets it back to true.
     */
    public void getLatestData(int uid, int maxCount, final boolean endless) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getFriendsData(uid, 1, maxCount)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // This hook receives the request's Disposable, so the spinner and endless
                        // changes mark the start of the request.
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<FriendsItem>>() {
                    @Override
                    public void accept(List<FriendsItem> data) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(false);
                            // An empty first page only shows a message and leaves the adapter
                            // alone, so old rows stay and endless loading remains off.
                            if (data.size() > 0) {
                                getMvpView().onLatestDataLoaded(data);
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
                        if (isViewAttached()) {
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                            getMvpView().setSwipeRefreshing(false);
                            getMvpView().setRecyclerEndless(endless);
                        }
                    }
                });
    }

    /**
     * page is passed back to the view on success so it can record the newest loaded page.
     */
    public void loadMore(int uid, final int page, int maxCount) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getFriendsData(uid, page, maxCount)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<FriendsItem>>() {
                    @Override
                    public void accept(List<FriendsItem> data) throws Exception {
                        if (isViewAttached()) {
                            if (data.size() > 0) {
                                getMvpView().onMoreDataLoaded(data, page);
                                getMvpView().setRecyclerEndless(true);
                            } else {
                                // After an empty page endless stays off, so scrolling to the end
                                // no longer requests pages until a refresh succeeds.
                                getMvpView().showMessage("没有更多数据了!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                            // Endless is turned back on after a failure, so reaching the end of
                            // the list again retries the same page.
                            getMvpView().setRecyclerEndless(true);
                        }
                    }
                });
    }

    public void getBlog(int blogId) {
        // Only an earlier blog request is cancelled; feed requests keep running.
        RxUtil.dispose(mBlogDisposable);
        mBlogDisposable = mDataManager.getBlog(blogId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<BlogContent>() {
                    @Override
                    public void accept(BlogContent blogContent) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onBlogLoaded(blogContent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }
}
