/*
 * Phone registration step. The user enters a number and taps get code; after the privacy checkbox
 * and a format check, the presenter checks the number and sends a code. On success the fragment
 * remembers that number, disables resending for a 60-tick countdown, asks for READ_SMS so
 * VerifyCodeSmsObserver can fill the code automatically, and enables Next. Next submits the typed
 * code for the remembered number and posts SubmitEvent on SignBus when it is accepted. mHandler
 * moves observer and timer callbacks onto the main thread. Both are torn down in onDestroyView and
 * onDestroy.
 */
package com.zaldenix.voaseries.ui.sign;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldenix.module.privacy.PrivacyAgreeEvent;
import com.zaldenix.module.privacy.PrivacyInfoHelper;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.CompanyUtil;
import com.zaldenix.voaseries.ui.web.WebActivity;
import com.zaldenix.voaseries.util.PhoneNumberChecker;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.wd.WaitDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PhoneFragment extends Fragment implements PhoneMvpView {
    private static final String TAG = PhoneFragment.class.getSimpleName();

    EditText mPhoneNumEdt;
    EditText mVerifyCodeEdt;

    TextView mGetVerifyCodeTv;
    TextView mNextTv;
    TextView mProtocolTv;
    CheckBox mPrivacyCb;

    PhonePresenter mPresenter;

    private VerifyCodeSmsObserver smsObserver;
    WaitDialog mWaitDialog;

    /**
     * Set only in onCheckAndSendCodeSucceed. Next submits this number, not the current field text,
     * so editing the field after a send does not change what is verified.
     */
    private String checkedPhoneNumber;

    /**
     * Created in onCreate on the main thread, so runnables posted from the Timer thread or the SMS
     * observer run where views can be touched.
     */
    private Handler mHandler;

    private Timer timer;

    public static PhoneFragment newInstance() {
        PhoneFragment fragment = new PhoneFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();

        mPresenter = new PhonePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone, container, false);

        mPhoneNumEdt = view.findViewById(R.id.edit_phone_number);
        mVerifyCodeEdt = view.findViewById(R.id.edit_verify_code);
        mGetVerifyCodeTv = view.findViewById(R.id.text_get_verify_code);
        mNextTv = view.findViewById(R.id.text_next);
        mProtocolTv = view.findViewById(R.id.text_protocol);
        mPrivacyCb = view.findViewById(R.id.checkbox_privacy);

        view.findViewById(R.id.text_to_web_register).setOnClickListener(view1 -> clickToWeb(view1));
        view.findViewById(R.id.text_to_email_register).setOnClickListener(view1 -> clickToEmail(view1));

        mNextTv.setOnClickListener(view12 -> clickNext(view12));
        mGetVerifyCodeTv.setOnClickListener(view13 -> clickGetVCode(view13));

        // Next stays disabled until a code has been sent successfully.
        mNextTv.setEnabled(false);

        Pair<String, String> p = CompanyUtil.getCompany(getContext());
        // The usage link gets the pair's first value as company and the privacy link gets its
        // second.
        String usageUrl = "https://ai.sample-site.example/api/protocoluse666.jsp?apptype=" + "VOA英语视频" + "&company=" + p.first;
        String privacyUrl = "https://ai.sample-site.example/api/protocolpri.jsp?apptype=" + "VOA英语视频" + "&company=" + p.second;
        String protocol = "VOA英语视频" + "<a href=\"" + usageUrl + "\">使用条款</a>和<a href=\"" + privacyUrl + "\">隐私协议</a>";
        CharSequence pt = Html.fromHtml(protocol);
        mProtocolTv.setText(pt);
        // LinkMovementMethod makes the anchors produced by Html.fromHtml clickable.
        mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());

        mWaitDialog = new WaitDialog(getContext()).setContent(getString(R.string.submitting));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPresenter.attachView(this);

        // The observer is only created here; it starts watching the inbox when requestSMS
        // registers it after permission is granted.
        smsObserver = new VerifyCodeSmsObserver(getContext().getContentResolver());
        smsObserver.setOnReceiveVerifyCodeSMSListener(new VerifyCodeSmsObserver.OnReceiveVerifyCodeSMSListener() {
            @Override
            public void onReceive(final String vcodeContent) {
                // Posting through mHandler makes setText run on the main thread whatever thread
                // delivers onReceive.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVerifyCodeEdt.setText(vcodeContent);
                    }
                });
            }
        });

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

        if (smsObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(smsObserver);
        }
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops countdown and autofill runnables still queued, so none touch views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        // timer is null when no code was ever sent.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void clickToWeb(View view) {
        String title = getString(R.string.web_phone_register_title);
        String url = "http://m.sample-site.example/m_login/inputPhone.jsp";
        startActivity(WebActivity.buildIntent(getContext(), url, title));
        getActivity().finish();
    }

    private void clickToEmail(View view) {
        SignBus.BUS.post(new Events.EmailRegisterEvent());
    }

    private void clickNext(View view) {
        if (!mPrivacyCb.isChecked()) {
            showMessage("请阅读并同意使用条款和隐私政策！");
            return;
        }

        // If privacy is not yet approved, the tap only records approval and posts
        // PrivacyAgreeEvent without submitting, so a second tap is needed to submit.
        if (PrivacyInfoHelper.getInstance().getApproved()) {
            String vcode = mVerifyCodeEdt.getText().toString();
            if (verification(vcode)) {
                // An empty checkedPhoneNumber means no code was sent, so the tap does nothing.
                if (!TextUtils.isEmpty(checkedPhoneNumber)) {
                    String code = mVerifyCodeEdt.getText().toString();
                    Timber.i("phone number : %s", checkedPhoneNumber);
                    mPresenter.submitVerifyCode(checkedPhoneNumber, code);
                    // Stays disabled after a successful submit; only onSubmitCodeFailed re-enables
                    // it.
                    mNextTv.setEnabled(false);
                }
            } else {
                Timber.i("verify code auth fail.");
            }
        } else {
            PrivacyInfoHelper.getInstance().putApproved(true);
            EventBus.getDefault().post(new PrivacyAgreeEvent());
        }
    }

    private void clickGetVCode(View view) {
        if (!mPrivacyCb.isChecked()) {
            showMessage("请阅读并同意使用条款和隐私政策！");
            return;
        }

        // Trimmed so stray spaces do not fail the format check.
        String phoneNum = mPhoneNumEdt.getText().toString().trim();
        if (verifyPhoneNumber(phoneNum)) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // toggleSoftInput with HIDE_NOT_ALWAYS toggles the soft keyboard before the
                // request starts.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            mPresenter.checkAndSendVerifyCode(phoneNum);
        } else {
            mPhoneNumEdt.setError("手机号输入错误");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required; otherwise the dispatcher never learns the READ_SMS outcome and
        // neither requestSMS nor requestSMSDenied runs.
        PhoneFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(getContext(), message);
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
    public void onCheckAndSendCodeSucceed(String phoneNumber) {
        Timber.i("on check and send succeed, phone: %s", phoneNumber);
        checkedPhoneNumber = phoneNumber;
        // Starts the resend lockout before asking for SMS permission, so the get-code button is
        // already disabled while the permission dialog shows.
        setGetCodeCountDown();
        PhoneFragmentPermissionsDispatcher.requestSMSWithPermissionCheck(this);
        ToastFactory.showShort(getContext(), "验证码已经发送，请等待接收");
        // Enables Next only now, because submitting needs checkedPhoneNumber.
        mNextTv.setEnabled(true);
    }

    @Override
    public void onSendCodeFailed() {
        showMessage("验证码发送失败，请稍等后再尝试发送！");
    }

    @Override
    public void onSubmitCodeSucceed() {
        showMessage("验证成功");
        SignBus.BUS.post(new Events.SubmitEvent(checkedPhoneNumber));
    }

    @Override
    public void onSubmitCodeFailed() {
        showMessage("验证失败，请输入正确的验证码！");
        mNextTv.setEnabled(true);
    }

    // Watches the SMS inbox so the verify code can be filled in automatically
    public void requestSMS() {
        // notifyForDescendants is true, so changes to rows under the inbox URI also trigger the
        // observer.
        getContext().getContentResolver().registerContentObserver(Telephony.Sms.Inbox.CONTENT_URI, true, smsObserver);
    }

    public void requestSMSDenied() {
        Timber.w("read sms permission denied, can't auto fill verify code");
    }

    /**
     * Only rejects an empty code. Format and length are left to the server.
     */
    private boolean verification(String vcode) {
        if (TextUtils.isEmpty(vcode)) {
            mVerifyCodeEdt.setError("验证码不能为空");
            return false;
        } else {
            return true;
        }
    }

    private boolean verifyPhoneNumber(String phoneNum) {
        return PhoneNumberChecker.isPhonenumberLegal(phoneNum);
    }

    /**
     * The task first fires after 1000 ms and then every 1000 ms. While countdown is above 0 it
     * posts a label update, and countdown drops by one per tick, so after about 60 ticks it
     * reaches 0. That tick posts the runnable that cancels the timer, restores the label and
     * re-enables the button. Each call replaces the timer field, and onDestroy cancels only the
     * latest one.
     */
    private void setGetCodeCountDown() {
        mGetVerifyCodeTv.setEnabled(false);

        timer = new Timer();
        TimerTask task = new TimerTask() {
            int countdown = 60;

            @Override
            public void run() {
                if (countdown > 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // countdown is read when the main thread runs this, not when it was
                            // posted, so the shown number may already be decremented.
                            mGetVerifyCodeTv.setText("重新发送(" + countdown + "s)");
                        }
                    });

                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling from the posted runnable stops further ticks after the
                            // one that reached 0.
                            timer.cancel();
                            mGetVerifyCodeTv.setText(R.string.regist_phone_getcode);
                            mGetVerifyCodeTv.setEnabled(true);
                        }
                    });
                }
                countdown--;
            }
        };

        timer.schedule(task, 1000, 1000);
    }

}
