/*
 * Runs a two-step flow for the get-code screen: check resolves a phone number to a username
 * through DataManager, and sendVerifyCode asks SmsProvider to send a code. Both requests share one
 * mDisposable, so starting either one cancels any request still pending, and detachView disposes
 * it. Results reach the view only while it is attached. Errors are logged and mapped to the
 * matching fail callback.
 */
package com.zaldenix.voaseries.ui.sign;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.sms.SmsProvider;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class GetCodePresenter extends BasePresenter<GetCodeMvpView> {

    private final DataManager mDataManager;
    private final SmsProvider mSmsProvider;
    /**
     * Holds only the most recent request, whether it is a check or a send.
     */
    private Disposable mDisposable;

    public GetCodePresenter() {
        mDataManager = DataManager.getInstance();
        mSmsProvider = SmsProvider.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Callbacks check isViewAttached, so anything arriving between super.detachView and this
        // dispose is dropped.
        RxUtil.dispose(mDisposable);
    }

    public void check(String phoneNumber) {
        // Disposing first means a repeated call cancels the earlier check instead of letting two
        // checks race to the view.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.checkPhoneNumber(phoneNumber)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String username) throws Exception {
                        // The fragment may have destroyed its view before the IO result arrives.
                        if (isViewAttached()) {
                            getMvpView().onCheckSuccess(phoneNumber, username);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onCheckFail();
                        }
                    }
                });
    }

    public void sendVerifyCode(String phoneNumber) {
        // When called from onCheckSuccess, this disposes the already finished check subscription
        // before reusing the field.
        RxUtil.dispose(mDisposable);
        mDisposable = mSmsProvider.sendVerifyCode(phoneNumber)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onSendCodeSucceed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onSendVerifyCodeFailed();
                        }
                    }
                });
    }
}
