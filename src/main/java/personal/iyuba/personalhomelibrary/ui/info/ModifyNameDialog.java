/*
 * Shows a name field with cancel and submit buttons. Submit checks the text locally and hands
 * valid names to a ModifyNamePresenter, which answers through the ModifyNameMvpView methods. The
 * presenter is attached in show and detached in dismiss, so it is linked to the dialog only while
 * the dialog is on screen. On success the dialog closes first, then passes the new name to the
 * callback.
 */
package personal.iyuba.personalhomelibrary.ui.info;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

/**
 * 修改昵称的对话框：本地检查后交给 ModifyNamePresenter，成功后关掉对话框再回调新昵称
 */
public class ModifyNameDialog extends Dialog implements ModifyNameMvpView {

    public interface ModifySuccessCallback {
        void call(String newName);
    }

    private EditText mUsernameEdt;
    private Button mCancelBtn;
    private Button mSubmitBtn;
    private ProgressBar mProgressBar;

    private final ModifyNamePresenter mPresenter = new ModifyNamePresenter();
    private ModifySuccessCallback mListener;
    private String oldUsername;
    /**
     * Stays 0 if setUserId is never called, and is passed to the presenter as is.
     */
    private int uid;

    public ModifyNameDialog(Context context) {
        super(context, R.style.DialogTheme);
        // The back key and outside touches cannot close it; only cancel or a successful change do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_name_personal);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mUsernameEdt = findViewById(R.id.edit_username);
        mCancelBtn = findViewById(R.id.button_cancel);
        mSubmitBtn = findViewById(R.id.button_submit);
        mProgressBar = findViewById(R.id.progressbar);
        mCancelBtn.setOnClickListener(v -> dismiss());
        mSubmitBtn.setOnClickListener(this::clickSubmit);
        if (oldUsername != null) {
            mUsernameEdt.setText(oldUsername);
        }
    }

    public ModifyNameDialog setUserId(int userId) {
        this.uid = userId;
        return this;
    }

    /**
     * Call before the first show: onCreate, which copies this value into the field, runs then and
     * reads it once.
     */
    public ModifyNameDialog setOldName(String name) {
        this.oldUsername = name;
        return this;
    }

    public ModifyNameDialog setModifySuccessCallback(ModifySuccessCallback l) {
        this.mListener = l;
        return this;
    }

    @Override
    public void show() {
        // attachView follows super.show, by which time onCreate has looked up the views that the
        // MvpView methods use.
        super.show();
        mPresenter.attachView(this);
    }

    @Override
    public void dismiss() {
        // Detached before closing; the cancel button and a successful change both pass through
        // here.
        mPresenter.detachView();
        super.dismiss();
    }

    private void clickSubmit(View view) {
        String newName = mUsernameEdt.getText().toString();
        // Empty text and anything longer than 15 chars (UTF-16 units) stop here with a toast, e.g.
        // a 16-letter name; only names of 1 to 15 chars reach the presenter.
        if (TextUtils.isEmpty(newName)) {
            showMessage("昵称不可为空!");
        } else if (newName.length() > 15) {
            showMessage("昵称过长！");
        } else {
            mPresenter.modifyName(uid, oldUsername, newName);
        }
    }

    @Override
    public void setSubmitButton(boolean wantToEnable) {
        // INVISIBLE rather than GONE keeps the button's space so the layout does not shift; clicks
        // are turned off too.
        mSubmitBtn.setVisibility(wantToEnable ? View.VISIBLE : View.INVISIBLE);
        mSubmitBtn.setClickable(wantToEnable);
    }

    @Override
    public void setProgress(boolean wantToShow) {
        mProgressBar.setVisibility(wantToShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCancelButton(boolean wantToEnable) {
        // Only clickability changes; the cancel button stays visible.
        mCancelBtn.setClickable(wantToEnable);
    }

    @Override
    public void onModifyResult(boolean isResultBool, String newName) {
        if (isResultBool) {
            showMessage("修改成功!");
            // dismiss detaches the presenter before the callback runs, so the caller gets the new
            // name with the dialog already closed.
            dismiss();
            if (mListener != null) {
                mListener.call(newName);
            }
        } else {
            showMessage("修改失败，请稍后再试!");
        }
    }

    @Override
    public void showMessage(String message) {
        // Short toast on the dialog's context.
        ToastFactory.showShort(getContext(), message);
    }
}
