/*
 * Callbacks through which TestResultPresenter drives the activity: the loading dialog, error and
 * toast messages, and summary and page results.
 */
package com.zaldenix.module.intelligence.ui;

import com.zaldenix.module.intelligence.data.mode.TestDetail;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

public interface TestResultMvpView extends MvpView {

    void setLoadingDialog(boolean visible);
    void showError(String message);
    void showMessage(String message);

    void onDataLoaded(TestResultHolder holder);
    void onTestDetailLoaded(List<TestDetail> data, int pageNumber);
}
