/*
 * Draws a bar whose full width stands for the perfect time plus the extra time. setTime and
 * setTimeProgress store their values and invalidate. onDraw fills the background, then the part
 * within the perfect time, then any part beyond it.
 */
package com.zaldenix.module.headlinetalk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zaldenix.module.headlinetalk.R;

/**
 * 配音时长条：一句的标准时长加上允许超出的时长为满格，
 * 录音时长在标准时长以内画一种颜色，超出的部分画另一种颜色。
 */
public class DubbingProgressBar extends View {

    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPerfectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private long mPerfectTime;
    private long mAddTime;
    private long mProgress;

    public DubbingProgressBar(Context context) {
        this(context, null);
    }

    public DubbingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackPaint.setColor(ContextCompat.getColor(context, R.color.headlinetalk_progress_back));
        mPerfectPaint.setColor(ContextCompat.getColor(context, R.color.headlinetalk_progress_perfect));
        mOverPaint.setColor(ContextCompat.getColor(context, R.color.headlinetalk_progress_over));
    }

    public void setTime(long perfectTime, long addTime) {
        // Negative times are clamped to zero.
        mPerfectTime = Math.max(0, perfectTime);
        mAddTime = Math.max(0, addTime);
        invalidate();
    }

    public void setTimeProgress(long progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mBackPaint);
        long total = mPerfectTime + mAddTime;
        // When both times are zero, only the background is drawn, which also avoids dividing by
        // zero.
        if (total <= 0) {
            return;
        }
        // Progress beyond the total is capped, so the bar never draws past its width.
        long shown = Math.min(mProgress, total);
        float perfectEnd = width * Math.min(shown, mPerfectTime) / (float) total;
        canvas.drawRect(0, 0, perfectEnd, height, mPerfectPaint);
        if (shown > mPerfectTime) {
            // Example: with perfect 2000, extra 1000, width 300 and progress 2500, the perfect
            // part runs from 0 to 200 and the over part from 200 to 250.
            canvas.drawRect(perfectEnd, 0, width * shown / (float) total, height, mOverPaint);
        }
    }
}
