/*
 * Runs a login through DataManager and turns its Pair of server message and User into view calls.
 * A present user goes to onLoginSuccess with the password the caller entered; a missing user means
 * the login was refused, and the message in the Pair is shown. Other errors are logged and
 * replaced by a fixed text. The waiting dialog is shown as the request starts and hidden by the
 * transformer's second callback.
 */
package com.zaldenix.voaseries.ui.sign;

import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.data.DataManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class SignInPresenter extends BasePresenter<SignInMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();

    private Disposable mDisposable;

    @Override
    public void detachView() {
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    public void signIn(String username, final String password, String latitude, String longitude) {
        // Disposes an earlier login that is still running, so quick repeated taps leave only the
        // latest request active.
        RxUtil.dispose(mDisposable);

        mDisposable = mDataManager.login(username, password, latitude, longitude)
                .compose(RxUtil.<Pair<String, User>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                        }
                    }
                }))
                .subscribe(new Consumer<Pair<String, User>>() {
                    @Override
                    public void accept(Pair<String, User> pair) throws Exception {
                        if (isViewAttached()) {
                            String message = pair.first;
                            User user = pair.second;
                            // For example, a Pair of a refusal text and null shows that text; when
                            // a User is present, the text is ignored.
                            if (user == null) {
                                getMvpView().showMessage(message);
                            } else {
                                getMvpView().onLoginSuccess(user, password);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // The throwable's message is never shown here, only logged.
                            getMvpView().showMessage("登录时出现错误，请稍后重试！");
                        }
                    }
                });
    }
}
