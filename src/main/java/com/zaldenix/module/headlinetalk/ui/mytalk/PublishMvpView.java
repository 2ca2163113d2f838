/*
 * Callbacks the presenter uses to hand the view a loaded list, an empty result, toast messages,
 * loading state and delete success.
 */
package com.zaldenix.module.headlinetalk.ui.mytalk;

import com.zaldenix.module.headlinetalk.data.model.Ranking;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

public interface PublishMvpView extends MvpView {
    void onDataLoaded(List<Ranking> data);

    void setEmptyData();

    void showLoadingLayout();

    void dismissLoadingLayout();

    void showToast(String msg);

    void showToast(int resId);

    void deleteSuccess();
}
