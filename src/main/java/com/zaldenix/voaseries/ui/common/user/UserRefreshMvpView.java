/*
 * Callbacks the VIP refresh presenter drives: toggle a waiting dialog, show a text message, and
 * deliver the loaded UserVIPInfo.
 */
package com.zaldenix.voaseries.ui.common.user;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.UserVIPInfo;

@SuppressWarnings("WeakerAccess")
public interface UserRefreshMvpView extends MvpView {

    void setWaitingDialog(boolean is);

    void showMessage(String msg);

    void onUserVipInfoLoaded(UserVIPInfo userVIPInfo);

}
