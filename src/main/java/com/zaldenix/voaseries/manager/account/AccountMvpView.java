/*
 * Callbacks through which AccountPresenter reports the outcome of a saved-credential sign-in.
 */
package com.zaldenix.voaseries.manager.account;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.module.user.User;

interface AccountMvpView extends MvpView {

    void onAutoSignInFailed();

    void onAutoSignInSuccess(User user);

}
