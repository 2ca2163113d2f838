/*
 * Callbacks LearnResultPresenter drives on the result screen: loading state, messages, the
 * combined summary, and one page of details with its page number.
 */
package com.zaldenix.module.intelligence.ui;

import com.zaldenix.module.intelligence.data.mode.LearnDetail;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

public interface LearnResultMvpView extends MvpView {
    void showError(String message);

    void showMessage(String message);

    void setLoadingDialog(boolean on);

    void onDataLoaded(LearnResultHolder holder);

    void onLearnDetailLoaded(List<LearnDetail> data, int pageNumber);
}
