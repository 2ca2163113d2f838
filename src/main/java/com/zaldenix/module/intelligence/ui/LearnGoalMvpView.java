/*
 * View callbacks a presenter drives: toggling a loading dialog, showing a message or an error, and
 * receiving a loaded EditInfo.
 */
package com.zaldenix.module.intelligence.ui;

import com.zaldenix.module.mvp.MvpView;

public interface LearnGoalMvpView extends MvpView {

    void setLoadingDialog(boolean isShow);

    void showMessage(String msg);

    void showError(String error);

    void onEditInfoLoaded(EditInfo editInfo);
}
