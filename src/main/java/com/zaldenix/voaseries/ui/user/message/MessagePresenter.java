/*
 * Fetches pages of message letters from DataManager on a background scheduler and pushes the
 * results to the attached MessageMvpView. getLatest and loadMore share one Disposable, so starting
 * either request disposes whatever list request was still running, and detachView disposes it too.
 * Each callback first checks that a view is still attached. The presenter switches endless loading
 * off while a list request runs and decides whether to turn it back on from the result, so the
 * view's load-more listener cannot overlap requests.
 */
package com.zaldenix.voaseries.ui.user.message;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.MessageLetter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class MessagePresenter extends BasePresenter<MessageMvpView> {

    private final DataManager mDataManager;
    /**
     * The one running list request, shared by getLatest and loadMore.
     */
    private Disposable mDisposable;

    public MessagePresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        // Disposing before the view is detached stops any pending list callback from running
        // afterwards.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    public void getLatest(int userId, int pageCount, final boolean oldEndlessState) {
        // A refresh cancels a load-more still in flight, so a stale page cannot be appended after
        // page 1 replaces the list.
        RxUtil.dispose(mDisposable);
        // Always requests page 1 with the given page size.
        mDisposable = mDataManager.getMessageLetterStatus(userId, 1, pageCount)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The refresh spinner is shown and load-more is blocked until this request
                        // ends.
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(true);
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<MessageLetter>>() {
                    @Override
                    public void accept(List<MessageLetter> messageLetterList) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(false);
                            // On an empty result the spinner stops but load-more stays off and the
                            // rows already shown are kept.
                            if (messageLetterList.size() > 0) {
                                getMvpView().onLatestLoaded(messageLetterList);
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
                            getMvpView().setSwipeRefreshing(false);
                            // Restores the state the caller read before the request, e.g. true if
                            // paging was enabled before a failed refresh.
                            getMvpView().setRecyclerEndless(oldEndlessState);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    public void loadMore(int userId, final int pageNumber, int pageCount) {
        RxUtil.dispose(mDisposable);
        // The page number is captured so a success can report which page was appended.
        mDisposable = mDataManager.getMessageLetterStatus(userId, pageNumber, pageCount)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setRecyclerEndless(false);
                        }
                    }
                })).subscribe(new Consumer<List<MessageLetter>>() {
                    @Override
                    public void accept(List<MessageLetter> messageLetterList) throws Exception {
                        if (isViewAttached()) {
                            if (messageLetterList.size() > 0) {
                                getMvpView().onMoreLoaded(messageLetterList, pageNumber);
                                getMvpView().setRecyclerEndless(true);
                            } else {
                                // An empty page leaves load-more off, which ends paging until the
                                // next refresh.
                                getMvpView().showMessage("没有更多数据!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // Load-more is turned back on after an error, so the next scroll
                            // retries the same page number.
                            getMvpView().setRecyclerEndless(true);
                            getMvpView().showMessage("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    public void setMessageLetterRead(int userId, String plid) {
        // This request is not kept in mDisposable, so it is neither cancelled by new list requests
        // nor by detachView; success and failure are only logged.
        mDataManager.setMessageLetterRead(userId, plid)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        Timber.i("set message letter read succeed");
                    }
                }, Timber::e);
    }
}
