/*
 * Fetches pages of OralStuff from DataManager and reports them to an attached OralMvpView.
 * getLatest always asks for page 1, and loadMore asks for a page the caller picks. Both dispose
 * the previous subscription before starting, so a new call replaces one still pending. Each
 * request turns the wait dialog on and endless off when it starts, and its success or error
 * handler turns the dialog off again. detachView disposes the active request, and every callback
 * checks isViewAttached before it touches the view.
 */
package com.zaldenix.voaseries.ui.oral;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.OralStuff;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class OralPresenter extends BasePresenter<OralMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();
    /**
     * The one request getLatest and loadMore share. Each call overwrites it, and detachView
     * disposes it.
     */
    private Disposable mDisposable;

    OralPresenter() {
    }

    @Override
    public void detachView() {
        super.detachView();
        // Stops the pending request once the view is gone. The isViewAttached checks in the
        // callbacks cover any result that still arrives.
        RxUtil.dispose(mDisposable);
    }

    /**
     * Reloads from page 1. The argument order differs from getOralStuff, which takes mode, page,
     * size and then userNumber.
     */
    public void getLatest(int userNumber, int size, int mode) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getOralStuff(mode, 1, size, userNumber)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs when the request starts. It shows the wait dialog and turns endless
                        // off until a non-empty result comes back.
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(true);
                            getMvpView().setEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<OralStuff>>() {
                    @Override
                    public void accept(List<OralStuff> oralStuffs) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            // Endless is turned back on only for a non-empty list. An empty first
                            // page leaves it off and calls onNoData.
                            if (oralStuffs.size() > 0) {
                                getMvpView().setEndless(true);
                                getMvpView().onLatestLoaded(oralStuffs);
                            } else {
                                getMvpView().showToast("暂无数据!");
                                getMvpView().onNoData();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Logged even when the view is detached. This error path leaves endless
                        // off, as it was set at start.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().showToast("获取数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Same flow as getLatest but for any page. pageNumber is final because the success handler
     * passes it on to onMoreLoaded.
     */
    public void loadMore(int userNumber, final int pageNumber, int size, int mode) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getOralStuff(mode, pageNumber, size, userNumber)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(true);
                            getMvpView().setEndless(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<OralStuff>>() {
                    @Override
                    public void accept(List<OralStuff> oralStuffs) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            if (oralStuffs.size() > 0) {
                                getMvpView().setEndless(true);
                                getMvpView().onMoreLoaded(oralStuffs, pageNumber);
                            } else {
                                // An empty page counts as the end: endless stays off and nothing
                                // is appended.
                                getMvpView().showToast("评论加载完毕!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            // Restores the endless flag that was turned off at start, so a failed
                            // page does not leave paging switched off.
                            getMvpView().setEndless(true);
                            getMvpView().showToast("获取评论失败，请稍后再试!");
                        }
                    }
                });
    }

}
