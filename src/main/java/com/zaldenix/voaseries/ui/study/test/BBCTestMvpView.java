/*
 * Callbacks BBCTestPresenter uses to drive the test screen: panels, option clickability, toasts
 * and the loaded exam.
 */
package com.zaldenix.voaseries.ui.study.test;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.VoaExam;

interface BBCTestMvpView extends MvpView {

    void showToast(String message);

    void setClickable(boolean clickable);

    void setExamView(boolean isVisible);

    void setNoDataView(boolean isVisible);

    void onExamLoaded(VoaExam exam);
}
