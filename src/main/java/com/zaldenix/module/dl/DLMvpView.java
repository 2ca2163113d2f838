/*
 * Callbacks the presenter drives: toggling the refresh spinner and delivering loaded records.
 */
package com.zaldenix.module.dl;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface DLMvpView extends MvpView {
    void setSwipeRefreshing(boolean refreshing);

    void onDataLoad(List<BasicDLPart> parts);
}
