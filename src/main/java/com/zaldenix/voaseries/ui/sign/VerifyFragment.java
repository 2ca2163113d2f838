/*
 * Collects an SMS verification code for a phone number passed in through the arguments and hands
 * it to a VerifyPresenter to check. The phone and username are read from the argument bundle in
 * onCreate, views are bound in onCreateView, and the presenter is attached in onViewCreated, so
 * results come back through the VerifyMvpView callbacks. The submit button is disabled while a
 * check is running and is turned back on only when the check fails. On success, a reset event
 * carrying the phone and username is posted on the sign bus. A clickable line offers a web page
 * for verification instead.
 */
package com.zaldenix.voaseries.ui.sign;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.voaseries.R;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

public class VerifyFragment extends Fragment implements VerifyMvpView {

    /**
     * The keys "phone" and "username" written here must match the ones read back in onCreate.
     */
    public static Bundle buildArguments(String phoneNumber, String username) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phoneNumber);
        bundle.putString("username", username);
        return bundle;
    }

    public static VerifyFragment newInstance(Bundle args) {
        VerifyFragment fragment = new VerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TextView mPhoneNumberTv;
    EditText mCodeEdt;
    TextView mSubmitBtn;
    TextView mWebVerifyTv;

    VerifyPresenter mPresenter;

    String phoneNumber = "";
    String username = "";


    public VerifyFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are required, so a fragment built without buildArguments fails here instead of
        // later showing an empty phone number.
        if (args == null) {
            throw new IllegalArgumentException("arguments can not be null!");
        }

        // Bundle.getString returns null for a missing key, so these fields can end up null even
        // though they start as empty strings.
        phoneNumber = args.getString("phone");
        username = args.getString("username");
        mPresenter = new VerifyPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify, container, false);
        mPhoneNumberTv = view.findViewById(R.id.text_phone);
        mCodeEdt = view.findViewById(R.id.edit_verify_code);
        mSubmitBtn = view.findViewById(R.id.text_submit);
        mWebVerifyTv = view.findViewById(R.id.text_web_verify);
        // The method reference sends taps to click, which runs the privacy check before anything
        // is submitted.
        mSubmitBtn.setOnClickListener(this::click);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachView(this);
        // The phone number is formatted into the hint string resource as its argument.
        mPhoneNumberTv.setText(getString(R.string.verify_phone_number_hint, phoneNumber));
        String info = getString(R.string.use_web_verify);
        SpannableString infoSpan = new SpannableString(info);
        // The span runs from 0 to info.length(), so a tap anywhere on the line opens the web page
        // and then finishes the hosting activity.
        infoSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://m.voaapp.example/m_login/inputPhonefp.jsp"));
                startActivity(intent);
                getActivity().finish();
            }
        }, 0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mWebVerifyTv.setText(infoSpan);
        // Without LinkMovementMethod the ClickableSpan text would show but never receive clicks.
        mWebVerifyTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the attach in onViewCreated, and the presenter also disposes any pending
        // submission here.
        mPresenter.detachView();
    }

    private void click(View view) {
        // Reading and submitting the code happen inside the Runnable given to
        // PrivacyCheckUtil.checkThenDo, not directly in the click handler.
        PrivacyCheckUtil.checkThenDo(getContext(), new Runnable() {
            @Override
            public void run() {
                String code = mCodeEdt.getText().toString();
                // Empty input shows an inline error and returns with the button still enabled, so
                // no request is sent.
                if (TextUtils.isEmpty(code)) {
                    mCodeEdt.setError("验证码不能为空");
                    return;
                }
                //提交验证码
                mSubmitBtn.setEnabled(false);
                // The button was disabled just before this call so repeated taps cannot start
                // overlapping submissions, and only onSubmitCodeFailed turns it back on.
                mPresenter.submitVerifyCode(phoneNumber, code);
            }
        });
    }

    @Override
    public void onSubmitCodeSucceed() {
        ToastFactory.showShort(getContext(), "验证成功");
        // The button stays disabled after success, and the event carries phone and username to
        // whatever listens on SignBus.
        SignBus.BUS.post(new Events.ResetEvent(phoneNumber, username));
    }

    @Override
    public void onSubmitCodeFailed() {
        ToastFactory.showShort(getContext(), "验证失败，请输入正确的验证码！");
        mSubmitBtn.setEnabled(true);
    }
}
