/*
 * Modal dialog that asks for a password and hands the trimmed text to a caller-supplied confirm
 * listener, or reports a cancel through a separate listener. Callers set the listeners with the
 * chaining setters before showing it. onCreate inflates the layout and wires the two buttons, and
 * each button dismisses the dialog before notifying its listener.
 */
package com.zaldenix.voaseries.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zaldenix.voaseries.R;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

public class CheckPasswordDialog extends AlertDialog {

    private OnConfirmListener mConfirmListener;
    private OnCancelListener mCancelListener;
    EditText mPasswordEdt;

    public CheckPasswordDialog(Context context){
        super(context);
        // The back key and outside touches cannot close the dialog, so the only ways out are the
        // two buttons and their listener calls.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public CheckPasswordDialog setOnConfirmListener(OnConfirmListener listener){
        mConfirmListener = listener;
        return this;
    }

    /**
     * This overloads the platform cancel-listener setter with the nested interface, so this
     * listener fires only from the negative button and never from a platform cancel.
     */
    public CheckPasswordDialog setOnCancelListener(OnCancelListener listener){
        mCancelListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // allow the soft keyboard to show for the password field
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.dialog_check_password);
        mPasswordEdt = (EditText) findViewById(R.id.edit_password);
        findViewById(R.id.button_negative).setOnClickListener(this::clickNegative);
        findViewById(R.id.button_positive).setOnClickListener(this::clickPositive);
    }

    void clickPositive(View view){
        String pwd = mPasswordEdt.getText().toString().trim();
        // Whitespace-only input counts as empty, so the dialog stays open with a toast. Otherwise
        // " abc " is delivered as "abc" after the dialog is dismissed.
        if (TextUtils.isEmpty(pwd)){
            ToastFactory.showShort(getContext(), R.string.login_check_user_pwd_null);
        } else {
            dismiss();
            if (mConfirmListener != null){
                mConfirmListener.onConfirm(pwd);
            }
        }
    }

    void clickNegative(View view){
        dismiss();
        if (mCancelListener != null){
            mCancelListener.onCancel();
        }
    }

    public interface OnConfirmListener{
        void onConfirm(String password);
    }

    public interface OnCancelListener{
        void onCancel();
    }

}
