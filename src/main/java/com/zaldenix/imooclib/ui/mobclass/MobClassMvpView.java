/*
 * Declares the view callbacks that MobClassFragment implements and attaches to its presenter:
 * results for the type list, the first page and later pages of course data, toast messages, the
 * waiting dialog, stopping the refresh or load-more indicator, and a Context.
 */
package com.zaldenix.imooclib.ui.mobclass;

import android.content.Context;

import com.zaldenix.imooclib.data.model.CoursePackDataBean;
import com.zaldenix.imooclib.data.model.CourseTypeDataBean;
import com.zaldenix.imooclib.data.model.SlideShowDataBean;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface MobClassMvpView extends MvpView {
    void onLoadTypeFail();

    void onTypeLoaded(List<CourseTypeDataBean> data);

    void showMessage(String message);

    void setWaitingDialog(boolean show);

    void finishRefreshLayout(boolean isRefresh);

    void onLatestDataLoaded(List<SlideShowDataBean> slideList, List<CoursePackDataBean> packList, boolean isLocal);

    void onMoreDataLoaded(List<CoursePackDataBean> data, int pageNumber);

    Context getContext();
}
