/*
 * Runs the two network steps behind the change-name screen with RxJava: a password check done as a
 * login call, then the rename. Both requests share one Disposable, so starting either one cancels
 * any request still running, and detachView cancels it too. Each request shows the wait dialog as
 * it starts and hides it on success or error. Results reach the view only while it is attached,
 * and errors are logged with Timber and shown as a toast with their message.
 */
package com.zaldenix.voaseries.ui.user.info;

import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import timber.log.Timber;

public class ChangeNamePresenter extends BasePresenter<ChangeNameMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();
    private Disposable mDisposable;

    @Override
    public void detachView() {
        super.detachView();
        // The view is detached first, so any callback already queued sees isViewAttached as false.
        RxUtil.dispose(mDisposable);
    }

    public void checkPassword(String username, String password){
        RxUtil.dispose(mDisposable);
        // The login result is used only as a pass or fail signal; the returned user is not stored
        // here.
        mDisposable = mDataManager.login(username, password, "0.0", "0.0")
                .flatMapCompletable(new Function<Pair<String, User>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(Pair<String, User> result) throws Exception {
                        // A null user means failure. The first element becomes the error message,
                        // which ends up inside the verify_failed_message toast.
                        return (result.second != null) ? Completable.complete() : Completable.error(new Throwable(result.first));
                    }
                })
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitContent(R.string.verifying);
                            getMvpView().setWaitDialog(true);
                        }
                    }
                })).subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().showToast(getMvpView().getContext().getString(R.string.verify_succeed));
                            // The dialog is dismissed and the toast shown before the view switches
                            // from the password step to the name step.
                            getMvpView().onVerifyPassed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().showToast(getMvpView().getContext().getString(R.string.verify_failed_message, throwable.getMessage()));
                        }
                    }
                });

    }

    public void modifyUsername(int uid, String oldName, String newName){
        // Cancels any password check still in flight, so only one request's callbacks can reach
        // the view.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.modifyName(uid, oldName, newName)
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitContent(R.string.modifying);
                            getMvpView().setWaitDialog(true);
                        }
                    }
                })).subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            // Passes on the name the user asked for; the fragment stores it and
                            // closes the screen.
                            getMvpView().onModifySucceed(newName);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().showToast(getMvpView().getContext().getString(R.string.modify_failed_message, throwable.getMessage()));
                        }
                    }
                });
    }
}
