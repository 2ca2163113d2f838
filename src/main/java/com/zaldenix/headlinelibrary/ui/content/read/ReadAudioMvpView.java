/*
 * Callbacks ReadAudioPresenter uses to drive the screen: the wait dialog, toasts, a Context for
 * strings, and the loaded rows.
 */
package com.zaldenix.headlinelibrary.ui.content.read;

import android.content.Context;

import com.zaldenix.headlinelibrary.data.model.ReadAudioBean;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

/**
 * MVP View
 *
 */

interface ReadAudioMvpView extends MvpView {

    void setWaitDialog(boolean visible);

    void showToast(String msg);

    Context getContext();

    void onReadAudioDataLoaded(List<ReadAudioBean> readAudioBeans);
}
