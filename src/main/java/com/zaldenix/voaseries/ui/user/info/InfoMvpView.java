/*
 * Callbacks InfoPresenter uses to drive the activity: the waiting dialog, toasts, a closing error,
 * the loaded details and commit success.
 */
package com.zaldenix.voaseries.ui.user.info;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.UserDetailInfo;

interface InfoMvpView extends MvpView {


    void setWaitingDialog(boolean isShow);

    void showMessage(String message);

    void showError(String message);

    /**
     * 用户详细信息已经加载
     *
     * @param detailInfo 用户详细信息
     */
    void onUserDetailLoaded(UserDetailInfo detailInfo);

    /**
     * 修改完成
     *
     */
    void onEditSucceed();
}
