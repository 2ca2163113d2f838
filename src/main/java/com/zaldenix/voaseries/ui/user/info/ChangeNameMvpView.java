/*
 * Lists the callbacks through which the change-name presenter drives its screen: toasts, the wait
 * dialog, and both step results.
 */
package com.zaldenix.voaseries.ui.user.info;

import android.content.Context;

import com.zaldenix.module.mvp.MvpView;

public interface ChangeNameMvpView extends MvpView {

    void showToast(String message);
    void setWaitContent(int resId);
    void setWaitDialog(boolean visible);
    void onVerifyPassed();
    void onModifySucceed(String newName);
    Context getContext();

}
