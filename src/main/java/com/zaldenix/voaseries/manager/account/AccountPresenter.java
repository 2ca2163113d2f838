/*
 * Runs a credential sign-in through DataManager and reports the outcome to the attached
 * AccountMvpView, either as success with a User or as failure.
 */
package com.zaldenix.voaseries.manager.account;

import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.data.DataManager;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class AccountPresenter extends BasePresenter<AccountMvpView> {

    private final DataManager mDataManager;

    public AccountPresenter() {
        mDataManager = DataManager.getInstance();
    }

    public void signIn(String username, String password, String latStr, String lngStr) {
        // The login Single is composed with RxUtil's scheduler transformer before subscribing;
        // results are dropped if the view has detached in the meantime.
        mDataManager.login(username, password, latStr, lngStr)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Pair<String, User>>() {
                    @Override
                    public void accept(Pair<String, User> pair) throws Exception {
                        if (isViewAttached()) {

                            // The pair holds a message in first and the User in second; a null
                            // user counts as failure and only the message is logged.
                            User user = pair.second;
                            if (user != null) {
                                getMvpView().onAutoSignInSuccess(user);
                            } else {
                                Timber.w(pair.first);
                                getMvpView().onAutoSignInFailed();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from the Single is logged and reported through the same
                        // failure callback as a null user.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onAutoSignInFailed();
                        }
                    }
                });
    }

}
