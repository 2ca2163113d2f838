/*
 * Drives the registration screen: it starts email registration, phone registration or a sign-in
 * through the shared DataManager, and reports progress and results to an attached RegisterMvpView.
 * All three requests share one Disposable, so starting any one of them first disposes whichever
 * request is still running, and detachView disposes it as well. Every callback checks
 * isViewAttached before it touches the view, so a result that arrives after detach is dropped. A
 * successful registration hands the server's result string to the view, together with the username
 * and password that were entered.
 */
package com.zaldenix.voaseries.ui.sign;

import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.data.DataManager;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import timber.log.Timber;

public class RegisterPresenter extends BasePresenter<RegisterMvpView> {

    /**
     * Taken once, when the presenter is built, from the process-wide DataManager instance.
     */
    private final DataManager mDataManager = DataManager.getInstance();

    /**
     * Holds the one request in flight, whether it is a register or a sign-in; each new call
     * replaces it.
     */
    private Disposable mDisposable;

    @Override
    public void detachView() {
        // Stops the running request before the base class releases the view.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    public void registerEmail(final String username, final String password, String email) {
        // Disposes an earlier register or sign-in request, so its late result cannot reach the
        // view after this one starts.
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.registerEmail(username, password, email)
                .compose(RxUtil.<String>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setSubmitClickable(false);
                        }
                    }
                }))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // The success path leaves the dialog and the button as they are; the
                        // view's onRegisterFinished decides what follows.
                        if (isViewAttached()) {
                            getMvpView().onRegisterFinished(result, username, password);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().setSubmitClickable(true);
                            // A failure that carries a message shows that message as is; a null or
                            // empty message, such as one from an exception built without text,
                            // falls back to the fixed retry text.
                            String msg = throwable.getMessage();
                            getMvpView().showMessage(TextUtils.isEmpty(msg) ? "注册时出现错误，请稍后再试!" : msg);
                        }
                    }
                });
    }

    public void registerPhone(final String username, final String password, String phoneNumber) {
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.registerPhone(username, password, phoneNumber)
                .compose(RxUtil.<String>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                            getMvpView().setSubmitClickable(false);
                        }
                    }
                }))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onRegisterFinished(result, username, password);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().setSubmitClickable(true);
                            // Unlike registerEmail, the phone path always shows the fixed retry
                            // text and never the throwable's message.
                            getMvpView().showMessage("注册时出现错误，请稍后再试!");
                        }
                    }
                });
    }

    public void signIn(String username, final String password, String latitude, String longitude) {
        // Shares mDisposable with both register methods, so a sign-in cancels any pending
        // registration.
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.login(username, password, latitude, longitude)
                .flatMap(new Function<Pair<String, User>, Single<User>>() {
                    @Override
                    public Single<User> apply(Pair<String, User> pair) throws Exception {
                        if (pair.second != null) {
                            return Single.just(pair.second);
                        } else {
                            return Single.error(new Throwable("something wrong while sign in"));
                        }
                    }
                })
                .compose(RxUtil.<User>applySingleIoScheduler())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // The entered password is passed back with the user, so the view has
                            // the credentials that just worked.
                            getMvpView().onSignInFinished(user, password);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // Any failure, including a null user from the flatMap above, reaches
                            // the view as a null user.
                            getMvpView().onSignInFinished(null, password);
                        }
                    }
                });
    }
}
