/*
 * Runs user searches through DataManager and turns each outcome into view calls. Both methods
 * first dispose the request held in mDisposable, so only the latest search or page load can reach
 * the view; a new search cancels a pending page load, and the reverse. Endless loading is switched
 * off while a request runs and switched back on only when more pages may follow, so the list
 * cannot ask for the next page twice. Every callback checks isViewAttached, and detachView
 * disposes the pending request.
 */
package com.zaldenix.voaseries.ui.user.search;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.SearchUserItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class SearchUserPresenter extends BasePresenter<SearchUserMvpView> {
    private Disposable mDisposable;

    private final DataManager mDataManager = DataManager.getInstance();

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    /**
     * Always requests page 1. oldEndlessState is the list's endless flag before this call. The
     * error path restores it, because the setup step has turned it off.
     */
    public void getSearchUserResult(int uid, String keyword, int type, int pageCount, final boolean oldEndlessState) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.searchUser(uid, keyword, type, 1, pageCount)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Prepares for a new result: hides the empty image, shows the list and
                        // stops endless paging until the answer arrives.
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setEmptyVisible(false);
                            getMvpView().setRecyclerVisible(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<SearchUserItem>>() {
                    @Override
                    public void accept(List<SearchUserItem> items) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // An empty answer leaves endless off and shows the empty image in
                            // place of the list. A non-empty answer turns endless back on before
                            // handing the items over.
                            if (items.size() > 0) {
                                getMvpView().setRecyclerEndless(true);
                                getMvpView().onSearchDataLoaded(items);
                            } else {
                                getMvpView().showMessage(R.string.no_data);
                                getMvpView().setRecyclerVisible(false);
                                getMvpView().setEmptyVisible(true);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().setRecyclerEndless(oldEndlessState);
                            getMvpView().showMessage("查找失败，请稍后重试");
                        }
                    }
                });
    }

    /**
     * pageNumber is final because the success callback passes it to onMoreDataLoaded, which the
     * view stores as its current page.
     */
    public void loadMoreSearchResult(int uid, String keyword, int type, final int pageNumber, int pageCount) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.searchUser(uid, keyword, type, pageNumber, pageCount)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<SearchUserItem>>() {
                    @Override
                    public void accept(List<SearchUserItem> items) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // When a later page comes back empty, endless stays off, so scrolling
                            // no longer triggers requests until a new search turns it back on.
                            if (items.size() > 0) {
                                getMvpView().onMoreDataLoaded(items, pageNumber);
                                getMvpView().setRecyclerEndless(true);
                            } else {
                                getMvpView().showMessage("加载完毕!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // After a failure, endless is turned back on, so reaching the end
                            // again retries the same page, since the view's current page is
                            // unchanged.
                            getMvpView().setRecyclerEndless(true);
                            getMvpView().showMessage("加载失败，请稍后重试");
                        }
                    }
                });
    }
}
