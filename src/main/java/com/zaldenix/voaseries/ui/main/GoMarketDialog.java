package com.zaldenix.voaseries.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.feedback.FeedbackActivity;

import timber.log.Timber;

public class GoMarketDialog extends AlertDialog {

    private ActionListener mListener;

    protected GoMarketDialog(Context context) {
        super(context);
    }

    public GoMarketDialog setActionListener(ActionListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_go_market);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.text_suggestion).setOnClickListener(this::goFeedback);
        findViewById(R.id.text_nice_comment).setOnClickListener(this::goMarket);
        findViewById(R.id.text_refuse).setOnClickListener(this::refuse);
    }

    private void goFeedback(View view) {
        getContext().startActivity(FeedbackActivity.buildIntent(getContext()));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity. The
     * dialog stays open after a successful start. Any exception, such as no installed app handling
     * the market scheme, is logged and swaps this dialog for the alert.
     */
    private void goMarket(View view) {
        boolean toFail = false;
        try {
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            toFail = true;
            Timber.e(e);
            dismiss();
            new AlertDialog.Builder(getContext()).setTitle(R.string.alert).setMessage(R.string.no_market).create().show();
        } finally {
            // finally runs on both paths, so toFail is what keeps the listener silent after a
            // failure.
            if (!toFail && mListener != null) {
                mListener.onNiceClicked();
            }
        }
    }

    private void refuse(View view) {
        dismiss();
    }


    interface ActionListener {
        void onNiceClicked();
    }

}
