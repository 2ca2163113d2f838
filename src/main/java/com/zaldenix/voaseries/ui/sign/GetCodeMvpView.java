/*
 * Callbacks the get-code presenter uses to report phone check and code-send results to its view.
 */
package com.zaldenix.voaseries.ui.sign;

import com.zaldenix.module.mvp.MvpView;

public interface GetCodeMvpView extends MvpView {

    void onCheckSuccess(String phoneNumber, String username);
    void onCheckFail();
    void onSendCodeSucceed();
    void onSendVerifyCodeFailed();
}
