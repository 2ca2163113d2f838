/*
 * Takes a phone number, asks the presenter whether it belongs to a registered account, and on
 * success immediately asks it to send a verification code. Once the code is sent, it posts a
 * VerifyEvent on SignBus carrying the number and the username returned by the check. The get-code
 * button is disabled while these requests run and is re-enabled by either failure callback. The
 * presenter is attached in onViewCreated and detached in onDestroyView, so results that arrive
 * after the view is gone are dropped. The email line opens a web page in a browser and finishes
 * the host activity.
 */
package com.zaldenix.voaseries.ui.sign;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.util.PhoneNumberChecker;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

public class GetCodeFragment extends Fragment implements GetCodeMvpView {

    EditText mPhoneNumberEdt;
    TextView mGetBtn;
    TextView mEmailTv;

    GetCodePresenter mPresenter;

    /**
     * phoneNumber and username are set only by onCheckSuccess and read by onSendCodeSucceed, so
     * the event carries the values from the last successful check.
     */
    String phoneNumber;
    String username;

    public static GetCodeFragment newInstance() {
        GetCodeFragment fragment = new GetCodeFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so the same presenter is re-attached if
        // the view is recreated.
        mPresenter = new GetCodePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_code, container, false);
        mPhoneNumberEdt = view.findViewById(R.id.edit_phone_number);
        mGetBtn = view.findViewById(R.id.text_get_verify_code);
        mEmailTv = view.findViewById(R.id.text_email_retrieve);

        mGetBtn.setOnClickListener(view1 -> click(view1));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPresenter.attachView(this);

        String info = getString(R.string.use_email_retrieve);
        SpannableString infoSpan = new SpannableString(info);
        // The span runs from 0 to info.length(), so the whole string is clickable.
        infoSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri=Uri.parse("http://www.sample-site.example/FindPage");
                intent.setData(uri);
                startActivity(intent);
                // Finishing the activity leaves the sign flow entirely once the browser is
                // launched.
                getActivity().finish();
            }
        }, 0, info.length(), 0x21);
        mEmailTv.setText(infoSpan);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        mEmailTv.setMovementMethod(LinkMovementMethod.getInstance());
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

    private void click(View view) {
        // The validation and request run inside the Runnable handed to
        // PrivacyCheckUtil.checkThenDo rather than directly in the click.
        PrivacyCheckUtil.checkThenDo(getContext(), new Runnable() {
            @Override
            public void run() {
                // This local shadows the field; the field is filled only after the server check
                // succeeds.
                String phoneNumber = mPhoneNumberEdt.getText().toString();
                if (!PhoneNumberChecker.isPhonenumberLegal(phoneNumber)) {
                    mPhoneNumberEdt.setError("手机号输入错误");
                } else {
                    mPresenter.check(phoneNumber);
                    // Disabled to stop duplicate requests. Only onCheckFail and
                    // onSendVerifyCodeFailed re-enable it, so after a successful send it stays
                    // disabled.
                    mGetBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onCheckSuccess(String phoneNumber, String username) {
        this.phoneNumber = phoneNumber;
        this.username = username;
        // Chains the second request. sendVerifyCode disposes the finished check subscription
        // before starting.
        mPresenter.sendVerifyCode(phoneNumber);
    }

    @Override
    public void onCheckFail() {
        ToastFactory.showShort(getContext(), "您输入的手机号码尚未注册!");
        mGetBtn.setEnabled(true);
    }

    @Override
    public void onSendCodeSucceed() {
        ToastFactory.showShort(getContext(), "验证码已经发送，请等待接收");
        SignBus.BUS.post(new Events.VerifyEvent(phoneNumber, username));
    }

    @Override
    public void onSendVerifyCodeFailed() {
        ToastFactory.showShort(getContext(), "获取验证码失败，请稍后再试！");
        mGetBtn.setEnabled(true);
    }
}
