/*
 * Callbacks a registration presenter uses to toggle the submit button and waiting dialog, show
 * messages, and report registration and sign-in results.
 */
package com.zaldenix.voaseries.ui.sign;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.module.user.User;

interface RegisterMvpView extends MvpView {

    void setSubmitClickable(boolean isClickable);

    void setWaitingDialog(boolean isVisible);

    void showMessage(String message);

    void onRegisterFinished(String result, String username, String password);

    void onSignInFinished(User user, String password);
}
