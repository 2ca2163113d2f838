/*
 * View contract driven by MainPresenter: wait dialog state and text, toasts, the privacy check,
 * and verification results, whose info is null on failure or cancel.
 */
package com.zaldenix.voaseries.ui.main;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.SecVerifyInfo;

public interface MainMvpView extends MvpView {

    void setWaitDialog(boolean enable);

    void setWaitDialogContent(int resId);

    void showToast(int resId);

    void checkPrivacyDisplay();

    void onSecVerifyInfoLoaded(SecVerifyInfo info, Runnable action);

}
