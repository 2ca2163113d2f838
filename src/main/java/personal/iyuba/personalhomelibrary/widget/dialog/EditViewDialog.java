/*
 * Wraps a non-cancelable AlertDialog built from a custom layout with a title, an optional message,
 * a text field and confirm and cancel buttons. Builder gathers settings into EditDialogParams, and
 * create applies them through the setters. show then displays the dialog and wires up the buttons.
 * Confirming passes the text to the callback only when it is non-empty and differs from the text
 * set by setEtText; otherwise a toast asks the user to enter or change it.
 */
package personal.iyuba.personalhomelibrary.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

/**
 * 功能：编辑EditText的dialog
 *
 */
public class EditViewDialog {
    private AlertDialog dialog;
    private Context context;
    private EditDialogCallBack callBack;
    private TextView tvTitle;
    private TextView tvMessage;
    private EditText etInput;
    private TextView tvAgree;
    private TextView tvCancel;
    /**
     * Text set by setEtText; it is null when none was set, so any non-empty input then counts as
     * changed.
     */
    private String oldInput;

    public EditViewDialog(Context context, EditDialogCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        // Back presses and outside taps do not close the dialog; only the two buttons do.
        dialog = new AlertDialog.Builder(context).setCancelable(false).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_personal, null);
        dialog.setView(view);
        tvTitle = view.findViewById(R.id.tv_title);
        tvMessage = view.findViewById(R.id.tv_message);
        etInput = view.findViewById(R.id.et_input);
        tvAgree = view.findViewById(R.id.tv_agree);
        tvCancel = view.findViewById(R.id.tv_no_agree);
        // Sets the field's width in ems; the setMaxEms method below limits the character count
        // instead.
        etInput.setMaxEms(25);
    }

    public void setTitle(String mTitle) {
        // Null or empty keeps the layout's default title.
        if (!TextUtils.isEmpty(mTitle)) tvTitle.setText(mTitle);
    }

    public void setMessage(String mMessage) {
        if (TextUtils.isEmpty(mMessage)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(mMessage);
        }
    }

    public void setEtText(String msg) {
        // Null or empty leaves both the field and oldInput untouched.
        if (!TextUtils.isEmpty(msg)) {
            etInput.setText(msg);
            oldInput = msg;
        }
    }

    public void setHint(String mHint) {
        if (!TextUtils.isEmpty(mHint)) etInput.setHint(mHint);
    }

    public void setMaxEms(int maxEms) {
        // A value of 10, for example, caps the field at 10 characters; installing the filter
        // replaces any filters already on it.
        if (maxEms == 0) return;
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEms)});
    }

    public void setTvAgree(String mAgree) {
        // Unlike the other setters, this one also applies null or empty, so create clears the
        // button's layout text when no label was given.
        tvAgree.setText(mAgree);
    }

    public void show() {
        dialog.show();
        // Listeners are attached on every show, so calling it again replaces them.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, the confirm button does nothing, not even dismiss the dialog.
                if (callBack != null) {
                    String input = etInput.getText().toString();
                    if (!TextUtils.isEmpty(input)) {
                        // For example, if "Tom" was preset and the user submits "Tom", only the
                        // toast appears.
                        if (input.equals(oldInput)) {
                            ToastFactory.showShort(context,"请修改内容！");
                        } else {
                            callBack.agree(input);
                        }
                    } else {
                        ToastFactory.showShort(context,"请输入内容！");
                    }
                    // Dismisses after every confirm with a callback, including after the empty or
                    // unchanged toasts.
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Fluent setters only record values in params; nothing touches views until create.
     */
    public static class Builder {
        private final EditDialogParams params;

        public Builder(Context context, EditDialogCallBack callBack) {
            params = new EditDialogParams(context, callBack);
        }

        public Builder setTitle(String title) {
            params.mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            params.mMessage = message;
            return this;
        }

        public Builder setEtText(String etText) {
            params.mEtInput = etText;
            return this;
        }

        public Builder setHint(String hint) {
            params.mHint = hint;
            return this;
        }

        public Builder setMaxEms(int mMaxEms) {
            params.maxEms = mMaxEms;
            return this;
        }

        public Builder setTvAgree(String agree) {
            params.mAgree = agree;
            return this;
        }


        /**
         * The length filter is installed after the preset text is set, so that text is not cut by
         * it.
         */
        public EditViewDialog create() {
            EditViewDialog dialog = new EditViewDialog(params.context, params.callBack);
            dialog.setTitle(params.mTitle);
            dialog.setMessage(params.mMessage);
            dialog.setEtText(params.mEtInput);
            dialog.setHint(params.mHint);
            dialog.setTvAgree(params.mAgree);
            dialog.setMaxEms(params.maxEms);
            return dialog;
        }
    }
}
