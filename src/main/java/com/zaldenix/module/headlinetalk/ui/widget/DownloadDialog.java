/*
 * Asks whether to keep downloading or to quit, and passes the choice to an optional listener. Both
 * buttons are wired in the constructor and read the listener only when pressed, so it can be set
 * after construction.
 */
package com.zaldenix.module.headlinetalk.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zaldenix.module.headlinetalk.R;

/**
 * 下载中退出时的询问：继续下载或退出
 */
public class DownloadDialog extends AlertDialog {

    public interface OnDownloadListener {
        void onContinue();

        void onCancel();
    }

    private OnDownloadListener mOnDownloadListener;

    public DownloadDialog(Context context) {
        super(context);
        setTitle(R.string.headlinetalk_download_hint_title);
        setMessage(context.getString(R.string.headlinetalk_download_hint_message));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.headlinetalk_download_continue),
                (dialog, which) -> {
                    // With no listener set, a button only closes the dialog, as AlertDialog
                    // buttons do.
                    if (mOnDownloadListener != null) {
                        mOnDownloadListener.onContinue();
                    }
                });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.headlinetalk_download_quit),
                (dialog, which) -> {
                    if (mOnDownloadListener != null) {
                        mOnDownloadListener.onCancel();
                    }
                });
    }

    /**
     * Passing null leaves both buttons only closing the dialog.
     */
    public void setmOnDownloadListener(OnDownloadListener listener) {
        mOnDownloadListener = listener;
    }
}
