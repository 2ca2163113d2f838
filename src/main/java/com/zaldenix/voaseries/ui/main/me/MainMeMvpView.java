/*
 * View contract for the me screen. MainMePresenter calls it with loaded profile info, study time,
 * check-in bonus and group data, and uses it to control a wait dialog and show messages.
 */
package com.zaldenix.voaseries.ui.main.me;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.CheckInBonusInfo;
import com.zaldenix.voaseries.data.model.StudyTimeStuff;
import com.zaldenix.voaseries.data.model.UserBasicInfo;

interface MainMeMvpView extends MvpView {
    void setWaitDialogContent(int tip);

    void setWaitDialog(boolean isShow);

    void onLoadSuccess(UserBasicInfo userBasicInfo);

    void onStudyTimeLoaded(int userId, String username, StudyTimeStuff studyTimeStuff);

    void onCheckInBonusLoaded(CheckInBonusInfo bonusInfo);

    void onGroupInfoLoaded(int groupId, String title);

    /**
     * resetUi is passed through unchanged from getUserBasicInfo's argument.
     */
    void onLoadError(boolean resetUi);

    void showMessage(String msg);

    void showMessage(int msgRes);
}
