/*
 * Callbacks that search logic uses to drive the screen: messages, a waiting dialog, search
 * results, refresh and load-more controls, and paged data.
 */
package com.zaldenix.module.headlinesearch.ui;

import android.content.Context;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface SearchTypeMvpView extends MvpView {
    /**
     * Despite the parameter name, this takes message text, not a resource id.
     */
    void showMessage(String resId);

    void setWaitingDialog(boolean isActive);

    void setSearchResult(boolean success, String resultInfo);

    void onSearchResultLoaded(String flag, List<Headline> mData);

    void setRefreshLayoutEnable(boolean isRefreshEnable, boolean isLoadMoreEnable);

    void setRefreshLayoutFinish(boolean isRefresh);

    void onMoreDataLoaded(int page, List<Headline> data);

    Context getContext();
}
