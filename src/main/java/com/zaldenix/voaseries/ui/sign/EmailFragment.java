/*
 * Collects a username, password, repeated password and email, checks them locally and, once the
 * privacy box is ticked, passes them to the register presenter. The presenter answers through the
 * view callbacks. A success code stores the credentials in fields and starts sign-in, using
 * location when the permission allows. A finished sign-in updates the account, posts a login
 * event, optionally saves the credentials and opens the next profile screen. A failure code
 * re-enables submit, hides the wait dialog and shows a message. The presenter is attached in
 * onViewCreated and detached in onDestroyView, matching the life of the views it touches.
 */
package com.zaldenix.voaseries.ui.sign;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.user.LoginEvent;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.SimpleInfo;
import com.zaldenix.voaseries.data.sys.LocationHelper;
import com.zaldenix.voaseries.event.DifferentLoginEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.CompanyUtil;
import com.zaldenix.voaseries.ui.user.image.UploadImageActivity;
import com.zaldenix.voaseries.ui.user.info.SimpleInfoActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.wd.WaitDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class EmailFragment extends Fragment implements RegisterMvpView {

    /**
     * Page name passed to the analytics start and end calls in onResume and onPause.
     */
    private static final String TAG = EmailFragment.class.getSimpleName();

    /**
     * Set only when registration returns its success code and read later by tryLogin or
     * tryLoginDenied, possibly after a permission prompt returns; both stay null until then.
     */
    private String tempUsername;
    private String tempPassword;

    RegisterPresenter mPresenter;
    WaitDialog mWaitDialog;

    DBManager mDBManager;
    PreferencesHelper mPrefHelper;
    InfoHelper mInfoHelper;
    LocationHelper mLocationHelper;

    // Components
    EditText mUsernameEdt;
    EditText mPasswordEdt;
    EditText mRepeatPasswordEdt;
    EditText mEmailEdt;
    TextView mProtocolTv;
    CheckBox mPrivacyCb;
    TextView mSubmitTv;

    public EmailFragment() {
        // Required empty public constructor
    }

    public static EmailFragment newInstance() {
        EmailFragment fragment = new EmailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helpers are shared instances fetched once per fragment; the presenter is created
        // here but attached to the view only in onViewCreated.
        mDBManager = DBManager.getInstance();
        mPresenter = new RegisterPresenter();
        mPrefHelper = PreferencesHelper.getInstance();
        mInfoHelper = InfoHelper.getInstance();
        mLocationHelper = LocationHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email, container, false);

        mUsernameEdt = view.findViewById(R.id.edit_username);
        mPasswordEdt = view.findViewById(R.id.edit_password);
        mRepeatPasswordEdt = view.findViewById(R.id.edit_repeat_password);
        mEmailEdt = view.findViewById(R.id.edit_email);
        mProtocolTv = view.findViewById(R.id.text_protocol);
        mPrivacyCb = view.findViewById(R.id.checkbox_privacy);
        mSubmitTv = view.findViewById(R.id.text_submit);
        mSubmitTv.setOnClickListener(v -> clickSubmit(v));
        view.findViewById(R.id.text_phone_link).setOnClickListener(v -> clickToPhone(v));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPresenter.attachView(this);

        // Created once per view; setWaitingDialog shows or dismisses this same instance.
        mWaitDialog = new WaitDialog(getContext()).setContent(getString(R.string.submitting));

        String userUrl = "https://ai.app.example/api/protocoluse666.jsp?apptype=VOA英语视频";
        String priUrl = "https://ai.app.example/api/protocolpri.jsp?apptype=VOA英语视频";
        // The pair's first value goes into the terms link and its second value into the privacy
        // link.
        Pair<String, String> companyPair = CompanyUtil.getCompany(getContext());

        userUrl = userUrl + "&company=" + companyPair.first;
        priUrl = priUrl + "&company=" + companyPair.second;

        String protocol = "VOA英语视频" +
                "<a href=\"" +
                userUrl +
                "\">使用条款</a>和<a href=\"" +
                priUrl +
                "\">隐私协议</a>";
        // fromHtml turns the anchors into link spans, and the LinkMovementMethod set below makes
        // them respond to taps; without it the links would show but do nothing.
        CharSequence charSequence = Html.fromHtml(protocol);
        mProtocolTv.setText(charSequence);
        mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can route the location permission answer to
        // tryLogin or tryLoginDenied.
        EmailFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void clickSubmit(View view) {
        // The checkbox is checked before any field, so an unchecked box shows only this message
        // even when the fields are also invalid.
        if (!mPrivacyCb.isChecked()) {
            showMessage("请阅读并同意使用条款和隐私政策！");
            return;
        }

        String username = mUsernameEdt.getText().toString();
        String password = mPasswordEdt.getText().toString();
        String repeatPassword = mRepeatPasswordEdt.getText().toString();
        String email = mEmailEdt.getText().toString();

        // Registration is requested only when every check passes; this method does not itself
        // disable submit or show the wait dialog.
        if (verification(username, password, repeatPassword, email)) {
            mPresenter.registerEmail(username, password, email);
        }
    }

    private void clickToPhone(View view) {
        // Only posts a PhoneRegisterEvent on SignBus; this fragment does no switching itself.
        SignBus.BUS.post(new Events.PhoneRegisterEvent());
    }

    /**
     * The checks run in order and stop at the first failure, so only one field shows an error at a
     * time; a two-character username with mismatched passwords shows only the username error.
     */
    private boolean verification(String username, String userpwd, String repeatpwd, String email) {
        if (!checkUsername(username)) {
            mUsernameEdt.setError(getString(R.string.regist_check_username_1));
            return false;
        }

        if (!checkUserPwd(userpwd)) {
            mPasswordEdt.setError(getResources().getString(R.string.regist_check_userpwd_1));
            return false;
        }

        // Compared only after the length check, so a repeat that matches a too-short password has
        // already failed at the step above.
        if (!repeatpwd.equals(userpwd)) {
            mRepeatPasswordEdt.setError(getString(R.string.regist_check_reuserpwd));
            return false;
        }

        if (!emailCheck(email)) {
            mEmailEdt.setError(getString(R.string.regist_check_email_2));
            return false;
        }

        return true;
    }

    private boolean checkUsername(String username) {
        // Inclusive bounds on the character count: "abc" (3) passes and a 16-character name fails.
        // Passwords use 6 to 20 the same way, so "12345" fails and "123456" passes.
        return username.length() >= 3 && username.length() <= 15;
    }

    private boolean checkUserPwd(String userPwd) {
        return userPwd.length() >= 6 && userPwd.length() <= 20;
    }

    private boolean emailCheck(String email) {
        // Empty input is rejected without compiling the pattern; otherwise matches() requires the
        // whole string to fit the pattern, not just a part of it.
        if (email.length() > 0) {
            String check = "^([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\" +
                    ".)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            return matcher.matches();
        } else
            return false;
    }

    void tryLogin() {
        // Both coordinates are sent to the presenter as strings, exactly as String.valueOf renders
        // LocationHelper's values.
        Pair<Double, Double> location = mLocationHelper.getLocation();
        String latitude = String.valueOf(location.first);
        String longitude = String.valueOf(location.second);
        mPresenter.signIn(tempUsername, tempPassword, latitude, longitude);
    }

    void tryLoginDenied() {
        // Signs in with "0" for both coordinates when the location is not used.
        mPresenter.signIn(tempUsername, tempPassword, "0", "0");
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void setSubmitClickable(boolean isClickable) {
        mSubmitTv.setClickable(isClickable);
    }

    @Override
    public void setWaitingDialog(boolean isVisible) {
        if (isVisible)
            mWaitDialog.show();
        else
            mWaitDialog.dismiss();
    }

    @Override
    public void onRegisterFinished(String result, String username, String password) {
        // "111" is the only result that goes on to sign-in, and it leaves submit disabled and the
        // wait dialog as it is. Every other listed code, and any unlisted one through default,
        // restores submit, hides the dialog and shows its own message.
        switch (result) {
            case "111":
                tempUsername = username;
                tempPassword = password;
                // From Android 6 the dispatcher checks the location permission at runtime; older
                // versions go straight to the zero-coordinate sign-in.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    EmailFragmentPermissionsDispatcher.tryLoginWithPermissionCheck(this);
                else
                    tryLoginDenied();
                break;
            case "104":
                setSubmitClickable(true);
                setWaitingDialog(false);
                showMessage(getString(R.string.register_email_incorrect));
                break;
            case "112":
                setSubmitClickable(true);
                setWaitingDialog(false);
                showMessage(getString(R.string.register_username_exist));
                break;
            case "113":
                setSubmitClickable(true);
                setWaitingDialog(false);
                showMessage(getString(R.string.register_email_exist));
                break;
            case "114":
                setSubmitClickable(true);
                setWaitingDialog(false);
                showMessage(getString(R.string.regist_username_incorrect));
                break;
            case "115":
                setSubmitClickable(true);
                setWaitingDialog(false);
                showMessage(getString(R.string.register_phone_number_exist));
                break;
            default:
                setSubmitClickable(true);
                setWaitingDialog(false);
                showMessage(getString(R.string.server_error_later_try));
                break;
        }
    }

    @Override
    public void onSignInFinished(User user, String password) {
        // A null user means registration succeeded but sign-in did not, so the screen just closes.
        if (user == null) {
            Timber.w("Sign in failed but submitting register email info successfully");
            getActivity().finish();
        } else {
            // Update current user.
            AccountManager.getInstance().setCurrentUser(user, false);

            // if two users' ID are same, notify all module the user data changed.
            // Otherwise, reset all the module config.
            User lastUser = Util.fetchUser(mInfoHelper.getSerializedUser());
            // The previously stored user is read before the new one is saved below. Only a
            // matching uid posts LoginEvent; a missing previous user or a different uid posts
            // DifferentLoginEvent with both users.
            if (lastUser != null && lastUser.uid == user.uid)
                EventBus.getDefault().post(new LoginEvent(user));
            else
                EventBus.getDefault().post(new DifferentLoginEvent(lastUser, user));

            // Save preferences.
            if (mPrefHelper.getAutoSignIn()) {
                // The username, password, serialized user and a timestamp are stored only when
                // auto sign-in is enabled.
                mInfoHelper.putSavedUsername(user.name);
                mInfoHelper.putSavedPassword(password);
                mInfoHelper.putSerializedUser(GsonUtils.toJson(user, User.class));
                mInfoHelper.putSerializeUserAt(System.currentTimeMillis());
            }

            // A local SimpleInfo for this uid leads to the image upload screen, and no record
            // leads to the info form; both branches then close this activity.
            SimpleInfo simpleInfo = mDBManager.getSimpleInfo(user.uid);
            if (simpleInfo != null) {
                startActivity(new Intent(UploadImageActivity.buildIntent(getContext(), true)));
                getActivity().finish();
            } else {
                startActivity(SimpleInfoActivity.buildIntent(getContext(), null));
                getActivity().finish();
            }
        }
    }
}
