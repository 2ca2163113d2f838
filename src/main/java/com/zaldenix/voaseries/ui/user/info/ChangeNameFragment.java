/*
 * Runs a two-step screen for renaming the signed-in user. The user first re-enters the password,
 * which the presenter checks, and only after that is the new-name field shown. The wait dialog and
 * the presenter are built in onCreate, the view is attached in onViewCreated, and it is detached
 * in onDestroy. Button clicks check input locally and hand it to the presenter. The presenter
 * answers through the ChangeNameMvpView callbacks, which toggle the dialog, show toasts, reveal
 * the name step, or save the new name and close the activity.
 */
package com.zaldenix.voaseries.ui.user.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.manager.account.AccountManager;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.voaseries.util.ViewUtil;
import com.zaldenix.widget.wd.WaitDialog;

public class ChangeNameFragment extends Fragment implements ChangeNameMvpView {

    /**
     * Takes no arguments, so no arguments bundle is set.
     */
    public static ChangeNameFragment newInstance(){
        ChangeNameFragment fragment = new ChangeNameFragment();

        return fragment;
    }

    TextView mUsernameTv;
    LinearLayout mUsernameContainer;
    EditText mUsernameEdt;
    LinearLayout mPasswordContainer;
    EditText mPasswordEdt;
    TextView mVerifyTv;
    TextView mModifyTv;

    WaitDialog mWaitDialog;

    ChangeNamePresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects belong to the fragment instance rather than its view, so later view and
        // presenter callbacks can always reach them.
        mWaitDialog = new WaitDialog(getContext());
        mPresenter = new ChangeNamePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_name, container, false);
        mUsernameTv = view.findViewById(R.id.text_username);
        mUsernameContainer = view.findViewById(R.id.linear_username_container);
        mUsernameEdt = view.findViewById(R.id.edit_username);
        mPasswordContainer = view.findViewById(R.id.linear_password_container);
        mPasswordEdt = view.findViewById(R.id.edit_password);
        mVerifyTv = view.findViewById(R.id.text_verify);
        mModifyTv = view.findViewById(R.id.text_modify);
        // The handlers only check input; all network work goes through the presenter.
        mVerifyTv.setOnClickListener(view1 -> clickVerify(view1));
        mModifyTv.setOnClickListener(view1 -> clickModify(view1));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // attachView runs each time a view is created, but detachView runs only in onDestroy.
        // Presenter callbacks arriving after that find no attached view and are dropped.
        mPresenter.attachView(this);
        mUsernameTv.setText(getString(R.string.current_username_hint, AccountManager.getInstance().getUsername()));
        // The screen starts on the password step. The name field and modify button stay hidden
        // until onVerifyPassed swaps the two steps.
        mUsernameContainer.setVisibility(View.GONE);
        mModifyTv.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        mWaitDialog.dismiss();
    }

    private void clickVerify(View view){
        // Trimming means a password made only of spaces counts as empty and is never sent.
        String pwd = mPasswordEdt.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)){
            showToast(getString(R.string.password_empty_message));
        }else {
            // The password is checked against the current account's username, not anything the
            // user typed.
            mPresenter.checkPassword(AccountManager.getInstance().getUsername(), pwd);
        }
    }

    private void clickModify(View view){
        String username = mUsernameEdt.getText().toString().trim();
        // The trimmed name must have at least 3 characters. For example, "ab" only shows the
        // toast, while "abc" is sent.
        if (TextUtils.isEmpty(username) || username.length() < 3){
            showToast(getString(R.string.login_check_effective_user_id));
        }else {
            // Sends the user id together with both the old and the new name.
            mPresenter.modifyUsername(AccountManager.getInstance().getUserId(),
                    AccountManager.getInstance().getUsername(), username);
        }
    }


    @Override
    public void showToast(String message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void setWaitContent(int strId) {
        mWaitDialog.setContent(getString(strId));
    }

    @Override
    public void setWaitDialog(boolean visible) {
        if (visible){
            mWaitDialog.show();
        }else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onVerifyPassed() {
        ViewUtil.setVisibility(View.GONE, mPasswordContainer, mVerifyTv);
        ViewUtil.setVisibility(View.VISIBLE, mUsernameContainer, mModifyTv);
    }

    @Override
    public void onModifySucceed(String newName) {
        // The local account is updated before the toast and before the host activity is finished.
        // If the fragment is no longer attached, getActivity is null and nothing is finished.
        AccountManager.getInstance().updateCurrentUserName(newName);
        showToast(getString(R.string.modify_succeed, newName));
        if (getActivity() != null){
            getActivity().finish();
        }
    }
}
