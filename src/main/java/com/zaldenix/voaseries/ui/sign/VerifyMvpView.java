/*
 * Callbacks VerifyPresenter uses to report whether a submitted verification code was accepted.
 */
package com.zaldenix.voaseries.ui.sign;

import com.zaldenix.module.mvp.MvpView;

public interface VerifyMvpView extends MvpView {
    void onSubmitCodeSucceed();
    void onSubmitCodeFailed();
}
