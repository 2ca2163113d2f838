/*
 * Collects a new nickname, checks it locally and hands it to ModifyNamePresenter, which reports
 * back through ModifyNameMvpView. Callers configure it with chained setters before show(). The uid
 * and old name are kept in fields because the views only exist after onCreate, which then copies
 * the old name in. The presenter is attached in show and detached in dismiss. On success the
 * dialog closes before calling the caller's callback with the new name. Back presses and outside
 * touches are disabled, so leaving goes through the cancel button or a successful rename.
 */
package com.zaldenix.voaseries.ui.user.info;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.zaldenix.voaseries.R;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

/**
 * 修改昵称的对话框
 */
public class ModifyNameDialog extends Dialog implements ModifyNameMvpView {

    EditText mUsernameEdt;
    Button mCancelBtn;
    Button mSubmitBtn;
    ProgressBar mProgressBar;

    private ModifyNamePresenter mPresenter;

    String oldUsername;
    int uid;

    public interface ModifySuccessCallback {
        void call(String newName);
    }

    // 回调
    ModifySuccessCallback mListener;

    public ModifyNameDialog(Context context) {
        super(context, R.style.DialogTheme);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_name);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mUsernameEdt = findViewById(R.id.edit_username);
        mCancelBtn = findViewById(R.id.button_cancel);
        mSubmitBtn = findViewById(R.id.button_submit);
        mProgressBar = findViewById(R.id.progressbar);
        mCancelBtn.setOnClickListener(this::clickCancel);
        mSubmitBtn.setOnClickListener(this::clickSubmit);

        mPresenter = new ModifyNamePresenter();

        // Fills in a name given to setOldName before the views existed. onCreate runs during the
        // first show(), after the setters.
        onPostCreate();
    }

    private void onPostCreate() {
        if (oldUsername != null) {
            mUsernameEdt.setText(oldUsername);
        }
    }

    public ModifyNameDialog setUserId(int userId) {
        this.uid = userId;
        return this;
    }

    public ModifyNameDialog setOldName(String name) {
        this.oldUsername = name;
        // Called after the views exist, the name is written straight into the field. Before that,
        // it is stored and applied by onPostCreate.
        if (mUsernameEdt != null && name != null) {
            mUsernameEdt.setText(name);
        }
        return this;
    }

    public ModifyNameDialog setModifySuccessCallback(ModifySuccessCallback l) {
        this.mListener = l;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Dialog.show() runs onCreate on first display, so mPresenter exists by the time it is
        // attached here.
        mPresenter.attachView(this);
    }

    @Override
    public void dismiss() {
        // Detaching before the window closes keeps presenter callbacks from reaching a dismissed
        // dialog.
        mPresenter.detachView();
        super.dismiss();
    }

    void clickCancel(View view) {
        dismiss();
    }

    void clickSubmit(View view) {
        String newName = mUsernameEdt.getText().toString();
        if (TextUtils.isEmpty(newName)) {
            showMessage("昵称不可为空!");
        } else if (newName.length() > 15) {
            showMessage("昵称过长！");
        } else {
            mPresenter.modifyName(uid, newName);
        }
    }

    @Override
    public void setCancelButton(boolean isOn) {
        // Only clickability changes and the button stays visible, unlike setSubmitButton, which
        // also hides the submit button.
        mCancelBtn.setClickable(isOn);
    }

    @Override
    public void setSubmitButton(boolean isOn) {
        mSubmitBtn.setVisibility(isOn ? View.VISIBLE : View.INVISIBLE);
        mSubmitBtn.setClickable(isOn);
    }

    @Override
    public void setProgress(boolean isVisible) {
        mProgressBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void onModifyResult(boolean result, String newName) {
        if (result) {
            showMessage("修改成功!");
            // The dialog is dismissed, and its presenter detached, before the callback runs, so
            // the caller's update cannot trigger another dialog event.
            dismiss();
            if (mListener != null) {
                mListener.call(newName);
            }
        } else {
            showMessage("修改失败，请稍后再试!");
        }
    }
}
