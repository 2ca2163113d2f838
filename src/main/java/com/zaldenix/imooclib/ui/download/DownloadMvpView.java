/*
 * Callbacks DownloadPresenter uses to reach its screen: a user-facing message, and the loaded list
 * of pack and download-task pairs, which may be null.
 */
package com.zaldenix.imooclib.ui.download;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.imooclib.data.model.CoursePackDataBean;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

@SuppressWarnings("UnnecessaryInterfaceModifier")
interface DownloadMvpView extends MvpView {

    public void showMessage(String message);

    void onPacksLoaded(@Nullable List<Pair<CoursePackDataBean, DLTaskInfo>> pairs);
}
