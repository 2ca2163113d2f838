/*
 * Shows the password-reset form for a user who is already identified by phone number and username;
 * both arrive as fragment arguments. Submit checks both password fields locally, then passes
 * username, phone number and new password to a ResetPresenter, which drives this view's dialog,
 * submit button and outcome callbacks. A successful reset is announced on SignBus with a
 * ResetSucceedEvent once its confirmation dialog closes.
 */
package com.zaldenix.voaseries.ui.sign;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zaldenix.voaseries.R;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.wd.WaitDialog;

public class ResetFragment extends Fragment implements ResetMvpView {

    TextView mUsernameTv;
    EditText mPwdEdt;
    EditText mPwdRepeatEdt;
    TextView mSubmitBtn;

    String mPhoneNumber;
    String mUsername;

    WaitDialog mWaitDialog;
    ResetPresenter mPresenter;

    /**
     * The keys "phone" and "username" must match the ones read in onCreate; pass the returned
     * Bundle to newInstance.
     */
    public static Bundle buildArguments(String phoneNumber, String username) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phoneNumber);
        bundle.putString("username", username);
        return bundle;
    }

    public static ResetFragment newInstance(Bundle args) {
        ResetFragment fragment = new ResetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ResetPresenter();
        // Without arguments both fields stay null, and reset is then called with nulls.
        Bundle args = getArguments();
        if (args != null) {
            mPhoneNumber = args.getString("phone");
            mUsername = args.getString("username");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset, container, false);
        mUsernameTv = view.findViewById(R.id.text_username);
        mPwdEdt = view.findViewById(R.id.edit_password);
        mPwdRepeatEdt = view.findViewById(R.id.edit_password_repeat);
        mSubmitBtn = view.findViewById(R.id.text_submit);
        mSubmitBtn.setOnClickListener(this::clickSubmit);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching after the views are bound lets presenter callbacks reach mSubmitBtn and the
        // dialog; onDestroyView detaches it again.
        mPresenter.attachView(this);
        mWaitDialog = new WaitDialog(getContext()).setContent(getString(R.string.submitting));
        mUsernameTv.setText(getString(R.string.reset_username_hint, mUsername));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a dialog that a running request left open before the presenter is detached.
        mWaitDialog.dismiss();
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void clickSubmit(View view) {
        String pwd = mPwdEdt.getText().toString();
        // The length must be 6 to 20 characters inclusive. A 5-character "abc12" or any
        // 21-character entry sets an error on the field and sends nothing.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20) {
            mPwdEdt.setError(getString(R.string.regist_check_userpwd_1));
            return;
        }

        String pwdr = mPwdRepeatEdt.getText().toString();
        // The repeat field gets the same rule, checked only after the first field passes, so only
        // one error shows at a time.
        if (TextUtils.isEmpty(pwdr) || pwdr.length() < 6 || pwdr.length() > 20) {
            mPwdRepeatEdt.setError(getString(R.string.regist_check_userpwd_1));
            return;
        }

        // Only two valid, equal entries reach the presenter; a mismatch only shows a toast.
        if (pwd.equals(pwdr)) {
            mPresenter.reset(mUsername, mPhoneNumber, pwd);
        } else {
            ToastFactory.showShort(getContext(), "两次密码不一致!");
        }
    }

    @Override
    public void setSubmitClickable(boolean isClickable) {
        // The presenter uses this to block further submits while a reset is running.
        mSubmitBtn.setClickable(isClickable);
    }

    @Override
    public void setWaitingDialog(boolean isVisible) {
        if (isVisible) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onResetSuccess() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.hint)
                .setMessage("重置密码成功!")
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SignBus.BUS.post(new Events.ResetSucceedEvent());
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onResetFail() {
        // A failure only shows a toast; the typed passwords stay in place, so the user can submit
        // again.
        ToastFactory.showShort(getContext(), "重置密码时出错，请稍后再试!");
    }
}
