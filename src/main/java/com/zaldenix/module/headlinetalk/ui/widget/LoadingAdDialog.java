/*
 * A waiting dialog for publishing that shows a title, a message and a spinner, then a result
 * title. show brings back the spinner and hides the retry button, so a reused dialog starts fresh.
 * showSuccess and showFailure stop the spinner and replace only the title. The retry button stays
 * hidden until showRetryButton and only closes the dialog.
 */
package com.zaldenix.module.headlinetalk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldenix.module.headlinetalk.R;

/**
 * 发布配音时的等待框：标题、说明、进度，成功或失败后显示结果，失败时可以重试（关闭后再点发布）。
 * 不是会员时下方留给广告的位置，这里不放广告。
 */
public class LoadingAdDialog extends Dialog {

    private final TextView mTitleTv;
    private final TextView mMessageTv;
    private final ProgressBar mProgressBar;
    private final Button mRetryBtn;

    public LoadingAdDialog(Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.headlinetalk_dialog_loading_ad);
        mTitleTv = findViewById(R.id.text_title);
        mMessageTv = findViewById(R.id.text_message);
        mProgressBar = findViewById(R.id.progress);
        mRetryBtn = findViewById(R.id.button_retry);
        mRetryBtn.setOnClickListener(v -> dismiss());
        // Taps outside do not close it, but the back key still can because cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);
    }

    public void setTitleText(CharSequence title) {
        mTitleTv.setText(title);
    }

    public void setMessageText(CharSequence message) {
        mMessageTv.setText(message);
    }

    public void show(boolean isVip) {
        mProgressBar.setVisibility(View.VISIBLE);
        mRetryBtn.setVisibility(View.GONE);
        show();
    }

    public void showSuccess(CharSequence title) {
        mProgressBar.setVisibility(View.GONE);
        // The message text from the waiting state stays as it was.
        mTitleTv.setText(title);
    }

    public void showFailure(CharSequence title) {
        mProgressBar.setVisibility(View.GONE);
        mTitleTv.setText(title);
    }

    public void showRetryButton() {
        mRetryBtn.setVisibility(View.VISIBLE);
    }
}
