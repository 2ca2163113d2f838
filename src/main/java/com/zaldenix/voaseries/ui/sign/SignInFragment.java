/*
 * Sign-in form. It checks the entered name and password, gets location permission through
 * SignInFragmentPermissionsDispatcher, then passes the credentials to SignInPresenter with
 * coordinates, or with zeros if permission is refused. On success it records the user with
 * AccountManager, posts a login event on the default EventBus, stores the credentials if auto
 * sign-in is on, and finishes the activity, first opening SimpleInfoActivity when this user has no
 * stored SimpleInfo. The auto sign-in checkbox writes straight through to preferences, and the
 * forgot-password link only posts a GetCodeEvent on SignBus.
 */
package com.zaldenix.voaseries.ui.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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
import com.zaldenix.voaseries.ui.user.info.SimpleInfoActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.wd.WaitDialog;

import org.greenrobot.eventbus.EventBus;

public class SignInFragment extends Fragment implements SignInMvpView {

    LinearLayout mUsernameContainer;
    EditText mUsernameEdt;
    LinearLayout mPasswordContainer;
    EditText mPasswordEdt;
    CheckBox mAutoSignInCb;

    WaitDialog waitingDialog;
    SignInPresenter mPresenter;

    /**
     * Singleton helpers, fetched in onCreate and used for location, stored credentials and the
     * local SimpleInfo lookup.
     */
    DBManager mDBManager;
    PreferencesHelper mPrefHelper;
    InfoHelper mInfoHelper;
    LocationHelper mLocationHelper;

    public SignInFragment() {
        // Required empty public constructor
    }

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBManager = DBManager.getInstance();
        mPrefHelper = PreferencesHelper.getInstance();
        mInfoHelper = InfoHelper.getInstance();
        mLocationHelper = LocationHelper.getInstance();
        // Built in onCreate, before any view exists, and dismissed in onDestroy, so it is not
        // rebuilt when only the view is recreated.
        waitingDialog = new WaitDialog(getContext()).setContent(getString(R.string.submitting));
        mPresenter = new SignInPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_signin, container, false);
        mUsernameContainer = view.findViewById(R.id.linear_username_container);
        mUsernameEdt = view.findViewById(R.id.edit_username);
        mPasswordContainer = view.findViewById(R.id.linear_password_container);
        mPasswordEdt = view.findViewById(R.id.edit_password);
        mAutoSignInCb = view.findViewById(R.id.checkbox_auto_sign_in);

        // Every check change, whether from a tap on the box itself or from the container's toggle,
        // is written to preferences at once.
        mAutoSignInCb.setOnCheckedChangeListener(this::onAutoSignInChanged);
        view.findViewById(R.id.forget_pwd_container).setOnClickListener(this::clickForgetPWD);
        view.findViewById(R.id.auto_sign_in_container).setOnClickListener(this::clickAutoSignIn);
        view.findViewById(R.id.text_sign_in).setOnClickListener(this::clickSignIn);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);
        // Restores the saved choice; if this changes the box, the listener writes the same value
        // back.
        mAutoSignInCb.setChecked(mPrefHelper.getAutoSignIn());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached in onDestroy rather than in onDestroyView, so it stays
        // attached while only the view is torn down.
        mPresenter.detachView();
        if (waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can continue a location request started from
        // clickSignIn.
        SignInFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs once location permission is held and reads both fields again. For example, a location
     * of (31.2, 121.5) is sent as the strings "31.2" and "121.5".
     */
    public void requestLocation() {
        String userName = mUsernameEdt.getText().toString();
        String userPwd = mPasswordEdt.getText().toString();

        Pair<Double, Double> location = mLocationHelper.getLocation();
        String latitude = String.valueOf(location.first);
        String longitude = String.valueOf(location.second);

        mPresenter.signIn(userName, userPwd, latitude, longitude);
    }

    /**
     * A refused permission still signs in, with "0" sent for both coordinates.
     */
    public void requestLocationDenied() {
        String userName = mUsernameEdt.getText().toString();
        String userPwd = mPasswordEdt.getText().toString();

        String latitude = "0";
        String longitude = "0";
        mPresenter.signIn(userName, userPwd, latitude, longitude);
    }

    private void clickForgetPWD(View view) {
        SignBus.BUS.post(new Events.GetCodeEvent());
    }

    private void clickAutoSignIn(View view) {
        mAutoSignInCb.toggle();
    }

    private void onAutoSignInChanged(CompoundButton button, boolean checked) {
        mPrefHelper.putAutoSignIn(checked);
    }

    private void clickSignIn(View view) {
        String userName = mUsernameEdt.getText().toString();
        String userPwd = mPasswordEdt.getText().toString();

        if (verification(userName, userPwd)) {
            // Sign-in waits on the permission flow: if permission is already held it goes straight
            // to requestLocation; otherwise it continues after the user answers.
            SignInFragmentPermissionsDispatcher.requestLocationWithPermissionCheck(this);
        }
    }

    /**
     * Returns false at the first failing field, shaking its container for 200 ms and setting an
     * error. It fails on a name shorter than 3 characters, such as "ab", or on an empty password;
     * unlike the reset form, the password has no length limit here.
     */
    private boolean verification(String userName,String userPwd){
        if (userName.length() < 3) {
            YoYo.with(Techniques.Shake)
                    .duration(200)
                    .interpolate(new AccelerateInterpolator())
                    .playOn(mUsernameContainer);
            mUsernameEdt.setError(getResources().getString(R.string.login_check_effective_user_id));
            return false;
        }
        if (TextUtils.isEmpty(userPwd)) {
            YoYo.with(Techniques.Shake)
                    .duration(200)
                    .interpolate(new AccelerateInterpolator())
                    .playOn(mPasswordContainer);
            mPasswordEdt.setError(getResources().getString(R.string.login_check_user_pwd_null));
            return false;
        }
        return true;
    }

    @Override
    public void setWaitingDialog(boolean isShow) {
        if (isShow) {
            waitingDialog.show();
        } else {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(getContext(), message);
    }

    @Override
    public void onLoginSuccess(User user, String password) {
        AccountManager.getInstance().setCurrentUser(user, false);

        // The user stored by an earlier auto sign-in decides the event: the same uid posts
        // LoginEvent, and anything else, including no stored user, posts DifferentLoginEvent with
        // the previous user, which may be null.
        User lastUser = Util.fetchUser(mInfoHelper.getSerializedUser());
        if (lastUser != null && lastUser.uid == user.uid) {
            EventBus.getDefault().post(new LoginEvent(user));
        } else {
            EventBus.getDefault().post(new DifferentLoginEvent(lastUser, user));
        }

        showMessage(getString(R.string.welcome_user_hint, user.name));
        // The credentials, serialized user and save time are written only when auto sign-in is on;
        // otherwise the stored user, and with it the check above, keeps its old value.
        if (mPrefHelper.getAutoSignIn()) {
            mInfoHelper.putSavedUsername(user.name);
            mInfoHelper.putSavedPassword(password);
            mInfoHelper.putSerializedUser(GsonUtils.toJson(user, User.class));
            mInfoHelper.putSerializeUserAt(System.currentTimeMillis());
        }

        // The local SimpleInfo for this uid decides the exit: if one exists the activity just
        // finishes, and if not, SimpleInfoActivity opens first.
        SimpleInfo simpleInfo = mDBManager.getSimpleInfo(user.uid);
        if (simpleInfo != null)
            getActivity().finish();
        else {
            startActivity(SimpleInfoActivity.buildIntent(getContext(), null));
            getActivity().finish();
        }
    }
}
