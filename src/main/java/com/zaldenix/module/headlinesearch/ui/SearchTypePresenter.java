/*
 * Runs headline searches for a view. Each request fetches one page of results through DataManager,
 * stores it through HLDBManager, and then reports to the attached SearchTypeMvpView. search starts
 * a query at page 1, and loadMore fetches a later page of the same query. Both share one
 * Disposable, so starting either call cancels any request still running, and detachView cancels
 * the last one.
 */
package com.zaldenix.module.headlinesearch.ui;

import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.headlinesearch.R;
import com.zaldenix.module.headlinesearch.data.DataManager;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class SearchTypePresenter extends BasePresenter<SearchTypeMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();
    private final HLDBManager mDBManager = HLDBManager.getInstance();
    private Disposable mDisposable;

    @Override
    public void detachView() {
        super.detachView();

        RxUtil.dispose(mDisposable);
    }

    /**
     * pages is the page number and is passed straight to searchHeadline. Saving happens in
     * doOnSuccess, so results reach the database before any subscriber sees them. An exception
     * thrown by saveHeadlines turns the Single into an error, which goes to the failure handler
     * instead.
     */
    private Single<List<Headline>> searchServer(int uid, String key, int pages, int pageNum, String type) {
        return mDataManager.searchHeadline(uid, key, pages, pageNum, type)
                .doOnSuccess(new Consumer<List<Headline>>() {
                    @Override
                    public void accept(List<Headline> headlines) throws Exception {
                        mDBManager.saveHeadlines(headlines);
                    }
                });

    }

    public void search(int uid, final String key, int pageNum, String type) {
        // Disposing first means a new search drops a pending search or load-more, so stale results
        // for an older key never reach the view.
        RxUtil.dispose(mDisposable);
        mDisposable = searchServer(uid, key, 1, pageNum, type)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<Headline>>() {
                    @Override
                    public void accept(List<Headline> headlines) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // RxJava 2 never emits null, so headlines is non-null here, and an
                            // empty list is the only no-result case.
                            if (headlines.size() > 0) {
                                //搜索是否有结果
                                getMvpView().setSearchResult(true, key);
                                getMvpView().onSearchResultLoaded(key, headlines);
                            } else {
                                //搜索是否有结果
                                getMvpView().setSearchResult(false, key);
                                getMvpView().showMessage(getMvpView().getContext().getString(R.string.headline_no_data));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Logs before the attached check, so failures are recorded even after the
                        // view is gone.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().showMessage("查找失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * page is the page to fetch, for example 2 after search has loaded page 1. It is handed back
     * in onMoreDataLoaded so the view knows which page arrived.
     */
    public void loadMore(final int uid,String key, int page, int pageNum, String type) {
        RxUtil.dispose(mDisposable);
        mDisposable = searchServer(uid,key, page, pageNum, type)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<Headline>>() {
                    @Override
                    public void accept(List<Headline> headlines) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // Ends the load-more indicator before branching, so it stops for both
                            // non-empty and empty pages.
                            getMvpView().setRefreshLayoutFinish(false);
                            if (headlines.size() > 0) {
                                getMvpView().onMoreDataLoaded(page, headlines);
                            } else {
                                getMvpView().showMessage("数据加载完毕!");
                                // An empty page means there are no more results, so the refresh
                                // layout is switched off through setRefreshLayoutEnable to end
                                // paging.
                                getMvpView().setRefreshLayoutEnable(false, false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().setRefreshLayoutFinish(false);
                            getMvpView().showMessage("加载失败，请稍后再试!");
                        }
                    }
                });
    }
}
