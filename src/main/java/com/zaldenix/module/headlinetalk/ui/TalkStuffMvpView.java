/*
 * Callbacks the presenter uses to drive the list screen: refresh spinner, wait dialog, endless
 * paging and delivered pages.
 */
package com.zaldenix.module.headlinetalk.ui;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface TalkStuffMvpView extends MvpView {

    void setRefresh(boolean value);

    void setWaitDialog(boolean visible);

    void setEndless(boolean value);

    void onDataLoaded(int page, List<Headline> data);
}
