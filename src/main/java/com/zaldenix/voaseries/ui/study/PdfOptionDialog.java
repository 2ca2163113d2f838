/*
 * Shows a dialog that can't be cancelled, with buttons to export in English only, export
 * bilingual, or cancel. The two option values are read from integer resources in onCreate. A
 * choice dismisses the dialog and then reports the matching value to the OnSelectListener. Cancel
 * only dismisses.
 */
package com.zaldenix.voaseries.ui.study;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.zaldenix.voaseries.R;

public class PdfOptionDialog extends Dialog {
    interface OnSelectListener {
        void onSelect(int option);
    }

    int languageOptionEnglish;
    int languageOptionDouble;

    private OnSelectListener mListener;

    public PdfOptionDialog(Context context) {
        super(context, R.style.DialogTheme);
        // The back key and taps outside do nothing, so only the three buttons can close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public PdfOptionDialog setOnSelectListener(OnSelectListener l) {
        mListener = l;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pdf_option);

        // This runs after setContentView, and widens the window to full screen width while its
        // height wraps the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // get language option param from integer.xml
        languageOptionEnglish = getContext().getResources().getInteger(R.integer.language_option_eng);
        languageOptionDouble = getContext().getResources().getInteger(R.integer.language_option_eng_chn);

        findViewById(R.id.text_export_english).setOnClickListener(view -> clickOptions(view));
        findViewById(R.id.text_export_double).setOnClickListener(view -> clickOptions(view));
        findViewById(R.id.text_cancel).setOnClickListener(view -> clickCancel(view));
    }

    private void clickOptions(View view) {
        int option = getOption(view.getId());
        // The option is worked out first, and the listener is only called after the dialog has
        // been dismissed.
        dismiss();

        if (mListener != null) {
            mListener.onSelect(option);
        }
    }

    private void clickCancel(View view) {
        dismiss();
    }

    /**
     * Any id other than the English button falls to the bilingual value. For example,
     * text_export_english gives language_option_eng, while text_export_double or an unknown id
     * gives language_option_eng_chn.
     */
    private int getOption(int viewId) {
        switch (viewId) {
            case R.id.text_export_english:
                return languageOptionEnglish;
            default:
            case R.id.text_export_double:
                return languageOptionDouble;
        }
    }
}
