/*
 * Shows a modal loading indicator with a text label on a transparent window. setMessage replaces
 * the default loading text and returns the dialog, so the call can be chained before show.
 */
package com.zaldenix.module.headlinetalk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.zaldenix.module.headlinetalk.R;

public class LoadingDialog extends Dialog {
    TextView mTextTv;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTheme);
        getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 设置透明

        setContentView(R.layout.headlinetalk_dialog_loading);

        mTextTv = (TextView) findViewById(R.id.loading_tv);
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        mTextTv.setText(context.getString(R.string.headline_loading));
    }

    public LoadingDialog setMessage(String message) {
        mTextTv.setText(message);
        return this;
    }
}
