/*
 * Runs user search requests through DataManager.searchUser and turns each outcome into calls on
 * SearchUserMvpView. getSearchUserResult always fetches page 1 and replaces the list, while
 * loadMoreSearchResult fetches a given page and appends it. Both share one Disposable field: each
 * new request disposes the previous one first, so only the latest request can update the view, and
 * detachView disposes whatever is still running. Every callback checks isViewAttached before it
 * touches the view.
 */
package personal.iyuba.personalhomelibrary.ui.search;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.SearchUserItem;

import timber.log.Timber;

public class SearchUserPresenter extends BasePresenter<SearchUserMvpView> {


    private final DataManager mDataManager;

    /**
     * Holds only the most recent request, whether it is a first page or a later one.
     */
    private Disposable mDisposable;

    public SearchUserPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposing the pending request here means its result or error is not delivered after the
        // view is gone.
        RxUtil.dispose(mDisposable);
    }

    /**
     * 根据条件类型查找用户
     * @param uid 用户id
     * @param keyword 关键字
     * @param type 搜索类型
     * @param pageCount 搜索最大结果数量
     * @param oldEndlessState 旧列表滚动结束后的状态
     */
    public void getSearchUserResult(int uid, String keyword, int type,
                                    int pageCount, boolean oldEndlessState) {
        // Cancels any load-more still running, so a late page for the old keyword cannot be
        // appended to the new results.
        RxUtil.dispose(mDisposable);
        // The page number is fixed to 1 here; pageCount is the page size.
        mDisposable = mDataManager.searchUser(uid, keyword, type, 1, pageCount)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // While the request runs, the list is hidden, the hint is shown and
                        // endless loading is off, so a scroll cannot trigger load-more during a
                        // fresh search.
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setRecyclerEndless(false);
                            getMvpView().setRecyclerVisible(false);
                            getMvpView().setHint(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<SearchUserItem>>() {
                    @Override
                    public void accept(List<SearchUserItem> items) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // An empty result leaves the loading state in place: the list stays
                            // hidden, the hint stays shown and endless stays off, with only a
                            // toast added.
                            if (items.size() > 0) {
                                getMvpView().setHint(false);
                                getMvpView().setRecyclerVisible(true);
                                getMvpView().setRecyclerEndless(true);
                                getMvpView().onSearchDataLoaded(items);
                            } else {
                                getMvpView().showMessage("查无结果!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // On failure the endless flag goes back to the value the caller read
                            // before the request, while the list stays hidden and the hint stays
                            // shown.
                            getMvpView().setRecyclerEndless(oldEndlessState);
                            getMvpView().showMessage("查找失败，请稍后重试");
                        }
                    }
                });
    }

    /**
     * 根据条件类型查找更多用户
     * @param uid 用户id
     * @param keyword 关键字
     * @param type 搜索类型
     * @param pageNumber 多少页
     * @param pageCount 每页的结果数量
     */
    public void loadMoreSearchResult(int uid, String keyword, int type,
                                     int pageNumber, int pageCount) {
        // Disposing here also cancels a first-page search that is still running, so its results
        // never arrive.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.searchUser(uid, keyword, type, pageNumber, pageCount)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            // Endless is off while loading, so the list cannot fire another
                            // onEndless for the same page.
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<SearchUserItem>>() {
                    @Override
                    public void accept(List<SearchUserItem> items) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            if (items.size() > 0) {
                                // The activity stores pageNumber as its current page only here,
                                // after items have arrived.
                                getMvpView().onMoreDataLoaded(items, pageNumber);
                                getMvpView().setRecyclerEndless(true);
                            } else {
                                // An empty page marks the end: endless stays off, so further
                                // scrolling requests nothing more.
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
                            // Failure turns endless back on, so the next scroll to the bottom
                            // retries the same page number.
                            getMvpView().setRecyclerEndless(true);
                            getMvpView().showMessage("加载失败，请稍后重试");
                        }
                    }
                });
    }


}
