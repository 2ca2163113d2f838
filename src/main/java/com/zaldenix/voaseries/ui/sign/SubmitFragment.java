/*
 * Collects a username and password for a phone-number registration, sends them through
 * RegisterPresenter and, on success, signs the new account in. When the arguments ask for
 * defaults, the fields are pre-filled from the phone number. The presenter reports back through
 * the RegisterMvpView callbacks. onRegisterFinished stores the credentials in tempUsername and
 * tempPassword and starts sign-in, on API 23 and above passing through
 * SubmitFragmentPermissionsDispatcher so location can be attached. onSignInFinished records the
 * user, posts a login event, optionally saves credentials and opens the next profile screen before
 * closing the activity.
 */
package com.zaldenix.voaseries.ui.sign;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.zaldenix.voaseries.ui.user.image.UploadImageActivity;
import com.zaldenix.voaseries.ui.user.info.SimpleInfoActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.wd.WaitDialog;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SubmitFragment extends Fragment implements RegisterMvpView {

    private static final String TAG = SubmitFragment.class.getSimpleName();

    RegisterPresenter mPresenter;
    EditText mUsernameEdt;
    EditText mPasswordEdt;
    TextView mSubmitTv;
    TextView mDefaultValueHintTv;

    DBManager     mDBManager;
    LocationHelper mLocationHelper;
    WaitDialog     mWaitDialog;

    PreferencesHelper mPrefHelper;
    InfoHelper        mInfoHelper;

    /**
     * Read from the arguments in onViewCreated and sent with every registration; stays null when
     * no arguments were given.
     */
    private String phoneNumber;

    public static Bundle buildArguments(String phoneNumber, boolean withDefault) {
        Bundle args = new Bundle();
        args.putString("phone_number", phoneNumber);
        args.putBoolean("with_default", withDefault);
        return args;
    }

    public static SubmitFragment newInstance(Bundle args) {
        SubmitFragment fragment = new SubmitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBManager = DBManager.getInstance();
        mPresenter = new RegisterPresenter();
        mPrefHelper = PreferencesHelper.getInstance();
        mInfoHelper = InfoHelper.getInstance();
        mLocationHelper = LocationHelper.getInstance();
        // Built once per fragment instance and reused for every show and dismiss from
        // setWaitingDialog.
        mWaitDialog = new WaitDialog(getContext()).setContent(getString(R.string.submitting));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sumbit, container, false);
        mUsernameEdt = (EditText) view.findViewById(R.id.edit_username);
        mPasswordEdt = (EditText) view.findViewById(R.id.edit_password);
        mDefaultValueHintTv = (TextView) view.findViewById(R.id.text_default_value_hint);
        mSubmitTv = (TextView) view.findViewById(R.id.text_submit);
        mSubmitTv.setOnClickListener(v -> clickSubmit(v));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached here and detached in onDestroyView, so presenter callbacks are tied to the
        // view's lifetime.
        mPresenter.attachView(this);

        Bundle args = getArguments();
        if (null != args) {
            phoneNumber = args.getString("phone_number");
            boolean withDefault = args.getBoolean("with_default");
            // With defaults, both fields are pre-filled and the hint explaining them is shown;
            // otherwise the fields stay empty and the hint is hidden.
            if (withDefault) {
                mDefaultValueHintTv.setVisibility(View.VISIBLE);
                mUsernameEdt.setText(makeDefaultUsername(phoneNumber));
                mPasswordEdt.setText(makeDefaultPassword(phoneNumber));
            } else {
                mDefaultValueHintTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds "zaldenix", then four random digits, then the phone number's last four characters. For a
     * number ending in 1234 and random digits 5071 this gives "zaldenix50711234", 13 characters,
     * inside the 3 to 15 range that checkUsernameLength accepts. The phone number must be non-null
     * with at least four characters, or substring throws.
     */
    private String makeDefaultUsername(String phoneNumber) {
        String last4Digit = phoneNumber.substring(phoneNumber.length() - 4);
        StringBuilder sb = new StringBuilder();
        Random random = new Random(System.currentTimeMillis());
        sb.append("zaldenix");
        for (int i = 0; i < 4; i++) {
            sb.append(random.nextInt(10));
        }
        sb.append(last4Digit);
        return sb.toString();
    }

    /**
     * Returns six decimal digits drawn from SecureRandom, which always passes the 6 to 20 length
     * check.
     */
    private String makeDefaultPassword(String phoneNumber) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(random.nextInt(10));
        }
        String pwd = sb.toString();
        return pwd;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing opened in onResume under the same TAG.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so a location permission prompt raised during sign-in resumes
        // through tryLogin or tryLoginDenied.
        SubmitFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void clickSubmit(View view) {
        String username = mUsernameEdt.getText().toString();
        String password = mPasswordEdt.getText().toString();

        // Only lengths are checked locally; format and uniqueness errors come back as result codes
        // in onRegisterFinished.
        if (verification(username, password)) {
            ToastFactory.showShort(getContext(),R.string.regist_operating);
            mPresenter.registerPhone(username, password, phoneNumber);
        }
    }

    /**
     * Checks the username first and stops at the first failure, so at most one field shows an
     * error per tap.
     */
    private boolean verification(String userName, String passWord) {
        if (!checkUsernameLength(userName)) {
            mUsernameEdt.setError(getString(R.string.regist_check_username_1));
            return false;
        }

        if (!checkPasswordLength(passWord)) {
            mPasswordEdt.setError(getString(R.string.regist_check_userpwd_1));
            return false;
        }
        return true;
    }


    /**
     * Bounds are inclusive: 3 and 15 characters pass, while 2 and 16 fail.
     */
    private boolean checkUsernameLength(String username) {
        return username.length() >= 3 && username.length() <= 15;
    }

    private boolean checkPasswordLength(String userPwd) {
        return userPwd.length() >= 6 && userPwd.length() <= 20;
    }

    /**
     * Called once location permission is held or granted; relies on tempUsername and tempPassword
     * having been set by onRegisterFinished, and sends each coordinate as String.valueOf of the
     * Double.
     */
    void tryLogin() {
        Pair<Double, Double> location = mLocationHelper.getLocation();
        String latitude = String.valueOf(location.first);
        String longitude = String.valueOf(location.second);
        mPresenter.signIn(tempUsername, tempPassword, latitude, longitude);
    }

    /**
     * Signs in with "0" for both coordinates when permission is refused or the device is below API
     * 23.
     */
    void tryLoginDenied() {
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
        if (isVisible) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    /**
     * Hold the just-registered credentials while a permission prompt may delay the sign-in; set
     * only on a successful registration result.
     */
    private String tempUsername;
    private String tempPassword;

    @Override
    public void onRegisterFinished(String result, String username, String password) {
        // Every non-success result re-enables submit and hides the wait dialog so the user can
        // edit and retry. The success case returns early and leaves both as they are while sign-in
        // proceeds.
        switch (result) {
            case "111": { // 注册成功
                tempUsername = username;
                tempPassword = password;
                // 登录
                if (Build.VERSION.SDK_INT >= 23) {
                    SubmitFragmentPermissionsDispatcher.tryLoginWithPermissionCheck(this);
                } else {
                    tryLoginDenied();
                }
                return;
            }
            case "112": { // 用户名存在
                setSubmitClickable(true);
                setWaitingDialog(false);
                showMessage(getString(R.string.register_username_exist));
                break;
            }
            case "113": {  // 邮箱存在
                setSubmitClickable(true);
                setWaitingDialog(false);
                showMessage(getString(R.string.register_email_exist));
                break;
            }
            case "104": { // 邮箱格式不正确
                setSubmitClickable(true);
                setWaitingDialog(false);
                showMessage(getString(R.string.register_email_incorrect));
                break;
            }
            case "114": { // 用户名格式不正确
                setSubmitClickable(true);
                setWaitingDialog(false);
                showMessage(getString(R.string.regist_username_incorrect));
                break;
            }
            case "115": { // 手机号已被使用
                setSubmitClickable(true);
                setWaitingDialog(false);
                showMessage(getString(R.string.register_phone_number_exist));
                break;
            }
            default: {
                setSubmitClickable(true);
                setWaitingDialog(false);
                showMessage(getString(R.string.server_error_later_try));
            }
        }
    }

    @Override
    public void onSignInFinished(User user, String password) {
        // A null user means registration went through but sign-in did not, so the activity just
        // closes.
        if (null == user) {
            Timber.w("Sign in failed but submitting register email info successfully");
            getActivity().finish();
        } else {
            AccountManager.getInstance().setCurrentUser(user, false);

            // Reads the previously serialized user before it is overwritten below, so the
            // comparison is with the prior session. An empty or unparsable value gives null, which
            // counts as a different login.
            User lastUser = Util.fetchUser(mInfoHelper.getSerializedUser());
            if (lastUser !=null && lastUser.uid == user.uid) {
                EventBus.getDefault().post(new LoginEvent(user));
            } else {
                EventBus.getDefault().post(new DifferentLoginEvent(lastUser, user));
            }

            // Credentials and the serialized user are stored only when auto sign-in is enabled;
            // otherwise the stored values are left unchanged.
            if (mPrefHelper.getAutoSignIn()) {
                mInfoHelper.putSavedUsername(user.name); // remember username for auto sign in
                mInfoHelper.putSavedPassword(password);
                mInfoHelper.putSerializedUser(GsonUtils.toJson(user, User.class));
                mInfoHelper.putSerializeUserAt(System.currentTimeMillis());
            }

            // Whether a SimpleInfo is stored locally for this uid decides which screen follows;
            // both branches finish the hosting activity.
            SimpleInfo simpleInfo = mDBManager.getSimpleInfo(user.uid);

            if (null != simpleInfo) {
                // 进入上传头像
                startActivity(new Intent(UploadImageActivity.buildIntent(getContext(), true)));

                getActivity().finish();
            } else {
                //获取用户信息
                startActivity(SimpleInfoActivity.buildIntent(getContext(),null));
                getActivity().finish();
            }
        }
    }
}
