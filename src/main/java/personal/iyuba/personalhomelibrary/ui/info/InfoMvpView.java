/*
 * Callbacks the profile presenter makes into its screen: the wait dialog, messages, errors, loaded
 * details and edit success.
 */
package personal.iyuba.personalhomelibrary.ui.info;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.UserDetailInfo;

/**
 * 修改信息界面回调接口
 */
interface InfoMvpView extends MvpView {
    void setWaitingDialog(boolean isShow);

    void showMessage(String message);

    void showError(String message);

    void onUserDetailLoaded(UserDetailInfo userDetailInfo);

    void onEditSucceed(String message);
}
