/*
 * View contract for the daily check screen: the presenter toggles a wait dialog and delivers one
 * month's loaded records.
 */
package com.zaldenix.voaseries.ui.main.me;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.ShareInfoShow;

import java.util.List;

interface DailyCheckMvpView extends MvpView {
    void setWaitDialog(boolean isShow);

    void onShareInfoShowsLoaded(List<ShareInfoShow> shareInfoShows);
}
