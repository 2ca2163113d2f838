/*
 * Callbacks a ResetPresenter uses to drive the reset form's dialog, button and outcome.
 */
package com.zaldenix.voaseries.ui.sign;

import com.zaldenix.module.mvp.MvpView;

public interface ResetMvpView extends MvpView {
    void setSubmitClickable(boolean isClickable);
    void setWaitingDialog(boolean isVisible);
    void onResetSuccess();
    void onResetFail();
}
