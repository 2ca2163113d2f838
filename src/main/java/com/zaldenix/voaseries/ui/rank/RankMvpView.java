/*
 * Callbacks the rank presenter uses to drive the leaderboard screen: toggling the wait dialog and
 * paging, reporting failure, and delivering each board's rows. In each loaded callback, isInit
 * true means the list is replaced and the user row refreshed; false means the rows are appended.
 */
package com.zaldenix.voaseries.ui.rank;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.ReadRankInfo;
import com.zaldenix.voaseries.data.model.SpeakRank;
import com.zaldenix.voaseries.data.model.StudyRankInfo;
import com.zaldenix.voaseries.data.model.TestRankInfo;

import java.util.List;

/**
 * 排行榜 mvp
 */

interface RankMvpView extends MvpView {

    void setWaitingDialog(boolean isShow);
    void setRecyclerEndless(boolean isEndless);
    void showLoadError();

    /**
     * mode carries the study kind the request was made with, so one callback serves both the
     * listening and the overall boards.
     */
    void onStudyRankLoaded(List<StudyRankInfo> data, StudyRankInfo userData, boolean isInit,String mode);
    void onSpeakRankLoaded(List<SpeakRank> data, SpeakRank userData, boolean isInit);
    void onReadRankLoaded(List<ReadRankInfo> data, ReadRankInfo userData, boolean isInit);
    void onTestRankLoaded(List<TestRankInfo> data, TestRankInfo userData, boolean isInit);
}
