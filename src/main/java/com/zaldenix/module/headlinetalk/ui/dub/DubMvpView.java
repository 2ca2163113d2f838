/*
 * Callbacks the dub presenter uses to deliver loaded sentence items, show an error dialog or
 * toasts, and get a Context for strings and connectivity checks.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import android.content.Context;

import androidx.annotation.StringRes;

import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

public interface DubMvpView extends MvpView {

    void onDataLoaded(List<ReadEvaluateItem> data);

    void showErrorDialog(String message);

    Context getContext();

    void showToast(String message);

    void showToast(@StringRes int messageId);

}
