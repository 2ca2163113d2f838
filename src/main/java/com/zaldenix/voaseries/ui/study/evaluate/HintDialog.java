/*
 * Shows a hint dialog with a sample English sentence, parts of which ResultParser colours green or
 * red. The dialog closes itself after five seconds unless the user closes it first by tapping
 * outside it or pressing back. The delayed message is posted in onCreate and removed by the
 * dismiss listener, so a dialog closed early leaves no pending dismiss behind.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.manager.evaluate.ResultParser;

/*
弹窗提示
 */
class HintDialog extends Dialog {
    /**
     * Delay in milliseconds before the dialog closes itself.
     */
    private static final long DISMISS_DELAY = 5000;

    String sample = "We try to give you useful information.";
    TextView mSampleEnTv;
    View mDialogView;

    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface
            .OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            mHandler.removeCallbacksAndMessages(null);
        }
    };

    public HintDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluate_hint);
        mSampleEnTv = findViewById(R.id.text_sample_en);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);


        mSampleEnTv.setText(builderSampleEn());
        setOnDismissListener(mDismissListener);
        mHandler.sendEmptyMessageDelayed(0, DISMISS_DELAY);
    }

    private SpannableStringBuilder builderSampleEn() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(sample);
        // These offsets are character positions in sample, so changing that text means changing
        // these ranges as well.
        ResultParser.setGreen(ssb, 3, 5);
        ResultParser.setGreen(ssb, 10, 17);
        ResultParser.setRed(ssb, 26, 36);
        return ssb;
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismiss();
            // Any message dismisses the dialog, and only one is ever sent.
            return false;
        }
    });
}
