/*
 * Sends a phone number and verification code to the SMS provider on an IO scheduler and reports
 * the outcome to the attached VerifyMvpView. One submission at a time is tracked in mDisposable.
 * It is disposed both before a new submission and on detach. Errors are logged with Timber before
 * the view hears of the failure.
 */
package com.zaldenix.voaseries.ui.sign;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.sms.SmsProvider;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class VerifyPresenter extends BasePresenter<VerifyMvpView> {

    private final SmsProvider mSmsProvider = SmsProvider.getInstance();
    /**
     * Holds the subscription of the latest submission.
     */
    private Disposable mDisposable;

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    public void submitVerifyCode(String phoneNumber, String verifyCode) {
        // Disposing the earlier subscription first means a slower, older request can no longer
        // call back after a newer one has started.
        RxUtil.dispose(mDisposable);
        mDisposable = mSmsProvider.submitVerifyCode(phoneNumber, verifyCode)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The view may have detached while the request ran, so callbacks are sent
                        // only to a view that is still attached.
                        if (isViewAttached()) {
                            getMvpView().onSubmitCodeSucceed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onSubmitCodeFailed();
                        }
                    }
                });
    }
}
