/*
 * Shows a modal two-button prompt with a remember check box. The caller attaches optional confirm
 * and cancel callbacks through the chainable setters before showing it. Each button dismisses the
 * dialog first and then reports the user's choice.
 */
package com.zaldenix.voaseries.ui.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zaldenix.voaseries.R;

public class MobileNetworkHintDialog extends AlertDialog {
    private OnConfirmListener mConfirmListener;
    private OnCancelListener mCancelListener;
    CheckBox mRemeberCb;

    public MobileNetworkHintDialog(@NonNull Context context) {
        super(context);
        // Back presses and outside taps are ignored, so the dialog closes only through its two
        // buttons.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mobile_network_hint);

        mRemeberCb = findViewById(R.id.check_box_remember);
        findViewById(R.id.button_positive).setOnClickListener(this::clickPositive);
        findViewById(R.id.button_negative).setOnClickListener(this::clickNegative);
    }

    public MobileNetworkHintDialog setOnConfirmListener(OnConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
        return this;
    }

    public MobileNetworkHintDialog setOnCancelListener(OnCancelListener cancelListener) {
        mCancelListener = cancelListener;
        return this;
    }

    /**
     * Closes the dialog and passes the check box state to the confirm listener, if one is set; the
     * negative button reports nothing about the check box.
     */
    void clickPositive(View v) {
        dismiss();
        boolean remember = mRemeberCb.isChecked();
        if (mConfirmListener != null)
            mConfirmListener.onConfirm(remember);
    }

    void clickNegative(View v) {
        dismiss();
        // Both listeners are optional; when one is null, its button only closes the dialog.
        if (mCancelListener != null)
            mCancelListener.onCancel();
    }


    public interface OnConfirmListener {
        void onConfirm(boolean remember);
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
