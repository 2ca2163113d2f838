/*
 * What SignInPresenter needs from the sign-in screen: a waiting dialog, messages and success
 * handling.
 */
package com.zaldenix.voaseries.ui.sign;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.module.user.User;

interface SignInMvpView extends MvpView {
    void setWaitingDialog(boolean isShow);
    void showMessage(String message);
    void onLoginSuccess(User user, String password);
}
