/*
 * Builds its layout in code in the constructor: a white padded row with a spinner and a text view,
 * on a transparent window without a title. setContent changes the text and returns the dialog so
 * calls can be chained.
 */
package com.zaldenix.widget.wd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and a line of text, shown while something is loading.
 */
public class WaitDialog extends Dialog {
    private final TextView mContentTv;

    public WaitDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 20dp in pixels, e.g. 60 at density 3; used around the row and between the spinner and
        // the text.
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        root.addView(new ProgressBar(context));
        mContentTv = new TextView(context);
        mContentTv.setTextColor(Color.parseColor("#333333"));
        mContentTv.setTextSize(15);
        mContentTv.setPadding(padding, 0, 0, 0);
        root.addView(mContentTv);
        // Window features must be requested before the content is set, so this call stays ahead of
        // setContentView.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside do not close it; the back key still can, since cancelable stays at its
        // default.
        setCanceledOnTouchOutside(false);
    }

    public WaitDialog setContent(String content) {
        mContentTv.setText(content);
        return this;
    }
}
