/*
 * Callbacks the report detail screen implements so the presenter can toggle a loading dialog and
 * hand over results for each record kind.
 */
package com.zaldenix.voaseries.ui.report;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.EvaluateDetail;
import com.zaldenix.voaseries.data.model.ServerStudyRecord;
import com.zaldenix.voaseries.data.model.ServerTestRecord;

import java.util.List;

interface DetailMvpView extends MvpView {

    void setWaitDialog(boolean visible);

    void onListenResult(int page, List<ServerStudyRecord> records);

    void onTestResult(int page, List<ServerTestRecord> records);

    void onEvaluateResult(List<EvaluateDetail> details);
}
