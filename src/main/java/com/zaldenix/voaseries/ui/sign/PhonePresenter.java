/*
 * Drives the phone registration step through SmsProvider. checkAndSendVerifyCode checks the number
 * and sends a code, showing the waiting dialog while it runs. submitVerifyCode has the entered
 * code verified. One shared mDisposable means a new request cancels any pending one, and
 * detachView disposes it. An AlreadyRegisteredException becomes its own message instead of the
 * generic send failure.
 */
package com.zaldenix.voaseries.ui.sign;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.sms.AlreadyRegisteredException;
import com.zaldenix.module.sms.SmsProvider;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class PhonePresenter extends BasePresenter<PhoneMvpView> {
    private final SmsProvider mSmsProvider;

    private Disposable mDisposable;

    public PhonePresenter() {
        mSmsProvider = SmsProvider.getInstance();
    }

    @Override
    public void detachView() {
        // Disposing before super.detachView cancels pending work while the view reference is still
        // set, so no callback follows detachment.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    public void checkAndSendVerifyCode(final String phoneNumber) {
        RxUtil.dispose(mDisposable);
        mDisposable = mSmsProvider.checkThenSendVerifyCode(phoneNumber)
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // The dialog is hidden before the success callback so the fragment's
                            // toast and state changes are not covered by it.
                            getMvpView().onCheckAndSendCodeSucceed(phoneNumber);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);

                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // A number that is already registered gets a specific message and
                            // skips onSendCodeFailed.
                            if (throwable instanceof AlreadyRegisteredException) {
                                getMvpView().showMessage("手机号已注册，请换一个号码试试~");
                            } else {
                                getMvpView().onSendCodeFailed();
                            }
                        }
                    }
                });
    }

    public void submitVerifyCode(final String phoneNumber, String verifyCode) {
        // Also cancels a check-and-send still in flight, whose dialog-hiding handlers then never
        // run.
        RxUtil.dispose(mDisposable);
        mDisposable = mSmsProvider.submitVerifyCode(phoneNumber, verifyCode)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onSubmitCodeSucceed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // In PhoneFragment this failure re-enables Next, which was disabled
                            // when the code was submitted.
                            getMvpView().onSubmitCodeFailed();
                        }
                    }
                });
    }
}
