/*
 * A dialog that lets the user pick an hour and a minute and hands them to a confirm listener. The
 * picker starts at the device's current local time in 24-hour form; confirm dismisses and reports
 * the picked time, and cancel only dismisses.
 */
package com.zaldenix.voaseries.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TimePicker;

import com.zaldenix.voaseries.R;

import java.util.Calendar;
import java.util.TimeZone;

class WakeupDialog extends Dialog {

    interface OnConfirmListener {
        void onConfirm(int hour, int minute);
    }

    private OnConfirmListener mConfirmListener;

    TimePicker mTimePicker;

    public WakeupDialog(Context context) {
        super(context, R.style.DialogTheme);

        Window window = getWindow();
        // The null check skips styling when there is no window; the transparent background leaves
        // only the layout's own drawing visible.
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Returns the dialog so that creating it, setting the listener and showing it can be chained.
     */
    public WakeupDialog setOnConfirmListener(OnConfirmListener l) {
        mConfirmListener = l;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_wakeup);

        mTimePicker = findViewById(R.id.time_picker);
        findViewById(R.id.button_confirm).setOnClickListener(this::clickConfirm);
        findViewById(R.id.button_cancel).setOnClickListener(this::clickCancel);

        mTimePicker.setIs24HourView(true);
        // Uses the default time zone. HOUR_OF_DAY runs from 0 to 23, which matches the 24-hour
        // view set above, so 9:05 pm shows as 21:05.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
    }

    void clickConfirm(View view) {
        dismiss();
        // The picker values are read after dismiss. With no listener set, confirm just closes the
        // dialog.
        if (mConfirmListener != null)
            mConfirmListener.onConfirm(mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
    }

    void clickCancel(View view) {
        dismiss();
    }

}
