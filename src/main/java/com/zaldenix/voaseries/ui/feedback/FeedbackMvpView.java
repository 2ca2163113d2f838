/*
 * View contract for sending feedback: waiting dialog, result, and message display.
 */
package com.zaldenix.voaseries.ui.feedback;

import com.zaldenix.module.mvp.MvpView;

interface FeedbackMvpView extends MvpView {

    void setWaitingDialog(boolean isWaiting);

    void onFeedbackSent(boolean isSucceed);

    void showMessage(String message);

}
