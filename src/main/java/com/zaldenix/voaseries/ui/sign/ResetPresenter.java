/*
 * Runs a password reset through DataManager as a Completable and reports to the attached
 * ResetMvpView. While the request runs, the view shows the waiting dialog with submit disabled;
 * the second transformer callback undoes both, and the subscriber then reports success or failure.
 * Each new reset, and detachView, disposes the previous request, and every callback checks that a
 * view is still attached.
 */
package com.zaldenix.voaseries.ui.sign;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class ResetPresenter extends BasePresenter<ResetMvpView> {

    private final DataManager mDataManger = DataManager.getInstance();
    private Disposable mDisposable;

    @Override
    public void detachView() {
        // The view is dropped before the request is disposed, and any callback that still runs is
        // stopped by its isViewAttached check.
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    public void reset(String username, String phoneNumber, String password) {
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManger.resetPassword(username, phoneNumber, password)
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setSubmitClickable(false);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().setSubmitClickable(true);
                        }
                    }
                }))
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onResetSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged and reduced to onResetFail, so the view never
                        // sees the cause.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onResetFail();
                        }
                    }
                });
    }
}
