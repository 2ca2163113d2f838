/*
 * Callbacks the preview presenter uses to drive the screen: toasts, sharing, the publish-to-share
 * button swap, the loading dialog, and publish success or failure.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import androidx.annotation.StringRes;

import com.zaldenix.module.mvp.MvpView;

public interface PreviewMvpView extends MvpView {

    void showToast(@StringRes int resId);

    void showToast(String msg);

    void showShareView(String url);

    void showShareHideReleaseButton();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showPublishSuccess(@StringRes int resID);

    void showPublishFailure(@StringRes  int resID);

}
