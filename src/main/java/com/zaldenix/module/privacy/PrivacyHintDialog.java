/*
 * Alert dialog asking the user to accept the usage terms and the privacy policy. Its text embeds
 * links built from the URLs stored in PrivacyManager, so IPrivacy.init must run first. Either
 * button writes the choice to PrivacyInfoHelper and closes the dialog, and only agreeing calls the
 * optional listener.
 */
package com.zaldenix.module.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class PrivacyHintDialog extends AlertDialog {

    private final PrivacyInfoHelper mInfoHelper;
    /**
     * Optional, set through the chained setter before show(), and may stay null.
     */
    private OnAgreeListener mListener;

    public PrivacyHintDialog setOnAgreeListener(OnAgreeListener listener) {
        mListener = listener;
        return this;
    }

    protected PrivacyHintDialog(Context context) {
        super(context);

        mInfoHelper = PrivacyInfoHelper.getInstance();
        setup();
    }

    private void setup() {
        setTitle(R.string.iyum_privacy_protect_hint);
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.iyum_privacy_agree),
                (di, i) -> clickAgree(di, i));
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.iyum_privacy_disagree),
                (di, i) -> clickDisagree(di, i));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.partial_privacy_hint, null);
        TextView tv = view.findViewById(R.id.text_hint);
        String content = "1.为了更方便您使用我们的软件，我们会在您使用的具体功能时申请必要的权限，如摄像头，存储，录音等。<br /> " +
                "2.使用本app需要您了解并同意<a href=\"" + PrivacyManager.usageUrl + "\">使用条款</a>" +
                "和<a href=\"" + PrivacyManager.privacyUrl + "\">隐私协议</a>，点击同意即代表您已阅读并同意该协议。";
        // Html.fromHtml turns the anchors into clickable spans, and LinkMovementMethod is what
        // makes them respond to taps.
        tv.setText(Html.fromHtml(content));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        setView(view);
    }

    private void clickAgree(DialogInterface dialog, int which) {
        mInfoHelper.putApproved(true);
        dismiss();

        // The flag is persisted before the listener runs, so a listener that reads it sees true.
        if (mListener != null) {
            mListener.onAgree();
        }
    }

    private void clickDisagree(DialogInterface dialog, int which) {
        // Stores false explicitly, overwriting any earlier agreement.
        mInfoHelper.putApproved(false);
        dismiss();
    }

    interface OnAgreeListener {
        void onAgree();
    }
}
