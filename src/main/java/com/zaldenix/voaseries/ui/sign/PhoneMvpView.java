/*
 * Callbacks PhonePresenter uses to drive the phone step's waiting dialog, messages, and send and
 * submit results.
 */
package com.zaldenix.voaseries.ui.sign;

import com.zaldenix.module.mvp.MvpView;

interface PhoneMvpView extends MvpView {

    void setWaitingDialog(boolean isVisible);

    void showMessage(String message);

    void onCheckAndSendCodeSucceed(String phoneNumber);

    void onSendCodeFailed();

    void onSubmitCodeSucceed();

    void onSubmitCodeFailed();

}
