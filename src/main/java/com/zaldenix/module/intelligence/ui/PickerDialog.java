/*
 * Bottom-sheet picker that shows a list of strings on a LoopView wheel and reports the chosen text
 * and index through OnConfirmListener. Setters can run before or after the dialog's content
 * exists. They always store the value, but push it to the wheel only once onCreate has built it,
 * and onCreate then applies whatever was stored earlier. Confirm dismisses the dialog before
 * calling the listener; cancel only dismisses.
 */
package com.zaldenix.module.intelligence.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zaldenix.module.intelligence.R;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.List;

public class PickerDialog extends BottomSheetDialog {

    LoopView mLoopView;

    private boolean loopData = true;
    private List<String> data;
    /**
     * Defaults to 0, so a fresh dialog starts on the first item; a negative value skips
     * setCurrentPosition in onCreate.
     */
    private int selectedPosition;

    private OnConfirmListener mListener;

    public PickerDialog(Context context) {
        super(context);
        Window window = getWindow();
        // Zero decor padding and a match-parent width let the sheet span the full screen width,
        // while its height follows the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iyum_intel_dialog_picker);

        mLoopView = findViewById(R.id.loopView);
        findViewById(R.id.round_text_confirm).setOnClickListener(this::clickConfirm);
        findViewById(R.id.round_text_cancel).setOnClickListener(this::clickCancel);

        if (data != null) {
            mLoopView.setItems(data);
        }
        if (selectedPosition >= 0) {
            mLoopView.setCurrentPosition(selectedPosition);
        }
        if (!loopData) {
            mLoopView.setNotLoop();
        }
        mLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // This field is read only by onCreate. clickConfirm takes the wheel's current
                // selection instead.
                selectedPosition = index;
            }
        });

    }

    void clickConfirm(View view) {
        // The selected index is looked up in the stored list, so data must match the wheel's
        // items. For items a, b, c with the wheel on 1, the listener gets b and 1.
        String selectedItem = data.get(mLoopView.getSelectedItem());
        this.dismiss();
        if (mListener != null) {
            mListener.onConfirm(selectedItem, mLoopView.getSelectedItem());
        }
    }

    void clickCancel(View view) {
        this.dismiss();
    }

    public PickerDialog setData(List<String> data) {
        this.data = data;
        if (mLoopView != null) {
            mLoopView.setItems(data);
        }
        return this;
    }

    public PickerDialog setLoopData(boolean loopData) {
        this.loopData = loopData;
        if (mLoopView != null && !loopData) {
            mLoopView.setNotLoop();
        }
        return this;
    }

    public PickerDialog setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (mLoopView != null) {
            mLoopView.setCurrentPosition(selectedPosition);
        }
        return this;
    }

    public PickerDialog setOnConfirmListener(OnConfirmListener l) {
        mListener = l;
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(String text, int position);
    }

}
