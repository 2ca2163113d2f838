/*
 * Defines the callbacks ReportPresenter calls on its attached view: toggling the loading dialog
 * and delivering the three combined statistics.
 */
package com.zaldenix.voaseries.ui.report;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.EvaluateRankInfo;
import com.zaldenix.voaseries.data.model.StudyRankInfo;
import com.zaldenix.voaseries.data.model.TestRankInfo;

interface ReportMvpView extends MvpView {
    void setWaitDialog(boolean visible);

    void onDataLoaded(StudyRankInfo studyRankInfo, EvaluateRankInfo evaluateRankInfo, TestRankInfo testRankInfo);
}
