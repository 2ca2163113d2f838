/*
 * Stand-in for CalendarView (com.haibin.calendarview), which no registry serves: a month as a grid of days
 * (a row of weekday names, then weeks from Sunday), with today, the selected day and the marked days of
 * setSchemeDate drawn apart; tapping a day selects it. showYearSelectLayout shows the twelve months of a year,
 * and tapping one shows that month with its first day selected.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mCurYear;
    private final int mCurMonth;
    private final int mCurDay;
    private int mShowYear;
    private int mShowMonth;
    private boolean mYearMode;
    private Calendar mSelected;
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnYearChangeListener mYearListener;

    /**
     * The attributes reach only View, so the library's XML colour and size settings have no effect
     * here; the colours in onDraw are fixed.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        mCurYear = now.get(java.util.Calendar.YEAR);
        mCurMonth = now.get(java.util.Calendar.MONTH) + 1;
        mCurDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        mShowYear = mCurYear;
        mShowMonth = mCurMonth;
        mSelected = day(mCurYear, mCurMonth, mCurDay);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCurYear() {
        return mCurYear;
    }

    public int getCurMonth() {
        return mCurMonth;
    }

    public int getCurDay() {
        return mCurDay;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearListener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes == null ? new HashMap<>() : schemes;
        invalidate();
    }

    public void showYearSelectLayout(int year) {
        if (year != mShowYear && mYearListener != null) {
            mYearListener.onYearChange(year);
        }
        mShowYear = year;
        mYearMode = true;
        invalidate();
    }

    public void scrollToCurrent() {
        select(day(mCurYear, mCurMonth, mCurDay), false);
    }

    private void select(Calendar calendar, boolean isClick) {
        mYearMode = false;
        mSelected = calendar;
        mShowYear = calendar.getYear();
        mShowMonth = calendar.getMonth();
        invalidate();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /** Weekday (0 = Sunday) of the month's first day, and the month's length. */
    private int[] monthShape() {
        GregorianCalendar first = new GregorianCalendar(mShowYear, mShowMonth - 1, 1);
        return new int[]{first.get(java.util.Calendar.DAY_OF_WEEK) - 1,
                first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width / 7 * 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        mPaint.setTextSize(cell * 0.35f);
        if (mYearMode) {
            float w = getWidth() / 3f;
            float h = getHeight() / 4f;
            for (int m = 0; m < 12; m++) {
                mPaint.setColor(m + 1 == mShowMonth ? Color.rgb(0x15, 0x65, 0xC0) : Color.DKGRAY);
                canvas.drawText((m + 1) + "月", w * (m % 3) + w / 2, h * (m / 3) + h / 2, mPaint);
            }
            return;
        }
        for (int i = 0; i < 7; i++) {
            mPaint.setColor(Color.GRAY);
            canvas.drawText(WEEK[i], cell * i + cell / 2, cell * 0.6f, mPaint);
        }
        int[] shape = monthShape();
        for (int d = 1; d <= shape[1]; d++) {
            int index = shape[0] + d - 1;
            float cx = cell * (index % 7) + cell / 2;
            float cy = cell * (index / 7 + 1) + cell / 2;
            Calendar calendar = day(mShowYear, mShowMonth, d);
            Calendar scheme = mSchemes.get(calendar.toString());
            boolean selected = calendar.toString().equals(mSelected.toString());
            if (selected || scheme != null) {
                mPaint.setColor(selected ? Color.rgb(0xFF, 0x8F, 0x00) : scheme.getSchemeColor());
                canvas.drawCircle(cx, cy, cell * 0.4f, mPaint);
            }
            boolean today = mShowYear == mCurYear && mShowMonth == mCurMonth && d == mCurDay;
            mPaint.setColor(selected || scheme != null ? Color.WHITE : today ? Color.RED : Color.BLACK);
            canvas.drawText(String.valueOf(d), cx, cy + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mYearMode) {
                int column = (int) (event.getX() / (getWidth() / 3f));
                int row = (int) (event.getY() / (getHeight() / 4f));
                int month = Math.min(11, row * 3 + Math.min(2, column)) + 1;
                select(day(mShowYear, month, 1), true);
            } else {
                float cell = getWidth() / 7f;
                int index = ((int) (event.getY() / cell) - 1) * 7 + (int) (event.getX() / cell);
                int[] shape = monthShape();
                int d = index - shape[0] + 1;
                if (index >= 0 && d >= 1 && d <= shape[1]) {
                    select(day(mShowYear, mShowMonth, d), true);
                }
            }
        }
        return true;
    }
}
