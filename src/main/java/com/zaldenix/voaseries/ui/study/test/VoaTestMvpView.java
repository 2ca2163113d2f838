/*
 * View contract the fragment implements so the presenter can show toasts, switch loading, exam and
 * no-data panels, and deliver exams.
 */
package com.zaldenix.voaseries.ui.study.test;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.VoaExam;

import java.util.List;

interface VoaTestMvpView extends MvpView {

    void showToast(String message);

    void setLoading(boolean visible);

    void setExamView(boolean isVisible);

    void setNoDataView(boolean isVisible);

    void onExamLoaded(List<VoaExam> exams);
}
