/*
 * Stand-in for LoopView (com.weigan.loopview), which no registry serves: a wheel of text items. The
 * selected item sits in the middle row with its neighbours above and below; dragging moves the selection
 * a row per item height, around the ends unless setNotLoop was called, and lifting the finger reports it.
 */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's wheel, which flings with inertia and draws its rows on a curve, this stub
 * draws five flat rows. It moves only while the finger drags, one row for each twice the selected
 * text size, and stops where the finger lifts. The listener gets the selection on every lift, even
 * after a tap that changed nothing.
 */
public class LoopView extends View {
    private static final int VISIBLE_ROWS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private List<String> mItems = new ArrayList<>();
    private int mSelected;
    private boolean mLoop = true;
    private OnItemSelectedListener mListener;
    private float mDownY;
    private int mDownSelected;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = context.getResources().getDisplayMetrics().scaledDensity;
        mPaint.setColor(Color.parseColor("#AFAFAF"));
        mPaint.setTextSize(16 * sp);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(Color.parseColor("#313131"));
        mSelectedPaint.setTextSize(18 * sp);
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#D5D5D5"));
    }

    public void setItems(List<String> items) {
        mItems = items == null ? new ArrayList<>() : items;
        mSelected = clamp(mSelected);
        invalidate();
    }

    public void setNotLoop() {
        mLoop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setCurrentPosition(int position) {
        mSelected = clamp(position);
        invalidate();
    }

    public int getSelectedItem() {
        return mSelected;
    }

    private int clamp(int position) {
        int n = mItems.size();
        if (n == 0) {
            return 0;
        }
        if (mLoop) {
            return ((position % n) + n) % n;
        }
        return Math.max(0, Math.min(n - 1, position));
    }

    private float rowHeight() {
        return mSelectedPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (rowHeight() * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, mLinePaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, mLinePaint);
        int n = mItems.size();
        for (int k = -VISIBLE_ROWS / 2; k <= VISIBLE_ROWS / 2; k++) {
            int index = mSelected + k;
            if (mLoop && n > 0) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            Paint paint = k == 0 ? mSelectedPaint : mPaint;
            float y = centerY + k * row - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(mItems.get(index), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownSelected = mSelected;
                return true;
            case MotionEvent.ACTION_MOVE:
                mSelected = clamp(mDownSelected - Math.round((event.getY() - mDownY) / rowHeight()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mListener != null && !mItems.isEmpty()) {
                    mListener.onItemSelected(mSelected);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
