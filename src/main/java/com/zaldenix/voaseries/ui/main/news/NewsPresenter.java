/*
 * Loads stream-type info and pages of Voa titles from the shared DataManager and passes the
 * results to an attached NewsMvpView. Each request disposes the earlier request of the same kind
 * before it subscribes. Each callback checks isViewAttached, because results can arrive after the
 * view is gone. A refresh and a load-more share one Disposable slot, so starting either cancels
 * the other, while stream types use their own slot.
 */
package com.zaldenix.voaseries.ui.main.news;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.StreamTypeInfo;
import com.zaldenix.voaseries.data.model.Voa;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class NewsPresenter extends BasePresenter<NewsMvpView> {
    /**
     * Singleton DataManager, looked up once when the presenter is created.
     */
    private final DataManager mDataManager = DataManager.getInstance();

    /**
     * Holds whichever title request is running, refresh or load-more; replacing it cancels the
     * previous one, so only the latest page request reaches the view.
     */
    private Disposable mDisposable;
    private Disposable mTypeDisposable;

    @Override
    public void detachView() {
        // Disposes both requests before the base class detaches the view, so no pending callback
        // fires into a view that is going away.
        RxUtil.dispose(mDisposable, mTypeDisposable);

        super.detachView();
    }

    public void getStreamType() {
        // Disposing any earlier type request keeps two responses from racing to the view.
        RxUtil.dispose(mTypeDisposable);

        mTypeDisposable = mDataManager.getStreamType()
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(
                        new Consumer<StreamTypeInfo>() {
                            @Override
                            public void accept(StreamTypeInfo data) throws Exception {
                                if (isViewAttached()) {
                                    getMvpView().onStreamTypesLoaded(data.getTypes());
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable);
                                if (isViewAttached()) {
                                    // On failure the view still gets a type array, a fixed
                                    // three-entry fallback, so it can finish setting up instead of
                                    // waiting.
                                    getMvpView().onStreamTypesLoaded(new int[]{2, 2, 2});
                                }
                            }
                        }
                );
    }

    /**
     * oldEndlessState is the endless-scroll flag to restore if this refresh fails, since the
     * refresh turns endless loading off while it runs.
     */
    public void getNewData(int categoryIndex, int categoryId, final boolean oldEndlessState) {
        RxUtil.dispose(mDisposable);

        // Passes 0 as the first argument, where loadMore passes the last shown id.
        mDisposable = mDataManager.getTitles(0, 1, categoryIndex, categoryId)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The Disposable consumer turns endless loading off so scrolling can't
                        // start loadMore mid-refresh, and it shows the refresh spinner.
                        if (isViewAttached()) {
                            getMvpView().setRecyclerEndless(false);
                            getMvpView().setSwipeRefreshing(true);
                        }
                    }
                }))
                .subscribe(
                        new Consumer<List<Voa>>() {
                            @Override
                            public void accept(List<Voa> data) throws Exception {
                                if (isViewAttached()) {
                                    getMvpView().setSwipeRefreshing(false);
                                    // An empty list leaves endless scrolling off and only shows a
                                    // message, so no further pages are requested.
                                    if (data.size() > 0) {
                                        getMvpView().onNewDataLoaded(data);
                                        getMvpView().setRecyclerEndless(true);
                                    } else {
                                        getMvpView().showMessage("暂无数据");
                                    }
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable);
                                if (isViewAttached()) {
                                    getMvpView().setSwipeRefreshing(false);
                                    // On error the flag goes back to the caller's value, for
                                    // example true if the list was scrolling endlessly before the
                                    // refresh.
                                    getMvpView().setRecyclerEndless(oldEndlessState);
                                    getMvpView().showMessage("获取数据失败，请稍后重试");
                                }
                            }
                        }
                );
    }

    /**
     * lastId goes both to the request and back to onMoreDataLoaded, so the view gets the id that
     * was used to fetch the page along with the new items.
     */
    public void loadMore(final int lastId, int categoryIndex, int categoryId) {
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.getTitles(lastId, 1, categoryIndex, categoryId)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            // Locks swipe-refresh, stops endless scrolling and shows a waiting
                            // dialog, so neither gesture can start a competing request on the
                            // shared slot.
                            getMvpView().setRefreshLock(true);
                            getMvpView().setRecyclerEndless(false);
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(
                        new Consumer<List<Voa>>() {
                            @Override
                            public void accept(List<Voa> data) throws Exception {
                                if (isViewAttached()) {
                                    // 单先dismiss dialog，然后去对数据进行操作
                                    getMvpView().setWaitingDialog(false);
                                    getMvpView().setRefreshLock(false);
                                    if (data.size() > 0) {
                                        getMvpView().onMoreDataLoaded(lastId, data);
                                        getMvpView().setRecyclerEndless(true);
                                    } else {
                                        // With no more items endless scrolling stays off, so the
                                        // list stops asking for pages.
                                        getMvpView().showMessage("没有更多数据");
                                    }
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable);
                                if (isViewAttached()) {
                                    getMvpView().setWaitingDialog(false);
                                    getMvpView().setRefreshLock(false);
                                    getMvpView().showMessage("获取数据失败，请稍后重试");
                                    // Unlike an empty page, a failure turns endless scrolling back
                                    // on, so scrolling again retries the load.
                                    getMvpView().setRecyclerEndless(true);
                                }
                            }
                        }
                );
    }
}
