/*
 * Callbacks the presenter uses to drive the upload screen: toasts, submit state, the wait dialog
 * and the result.
 */
package com.zaldenix.voaseries.ui.user.image;

import com.zaldenix.module.mvp.MvpView;

interface UploadImageMvpView extends MvpView {
    void showToast(int messageId);

    void setSubmit(boolean clickable);

    void setWaitDialog(boolean show);

    void onUploadAccomplished();

    void onUploadFailed();
}
