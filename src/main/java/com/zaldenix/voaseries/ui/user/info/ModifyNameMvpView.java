/*
 * Callbacks ModifyNamePresenter uses to lock buttons, show progress and toasts, and report the
 * rename result.
 */
package com.zaldenix.voaseries.ui.user.info;

import com.zaldenix.module.mvp.MvpView;

interface ModifyNameMvpView extends MvpView {

    void setCancelButton(boolean isOn);

    void setSubmitButton(boolean isOn);

    void setProgress(boolean isVisible);

    void showMessage(String message);


    void onModifyResult(boolean result, String newName);

}
