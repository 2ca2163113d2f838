/*
 * Reads colors, sizes, max, style and the text switch from XML once in the constructor. Each
 * onDraw then paints a background ring, a progress arc or pie starting at the top, and optionally
 * the percentage. setMax and setProgress clamp progress into 0..max and use postInvalidate, so
 * they can be called off the UI thread.
 */
package com.zaldenix.widget.rpb;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar: a circle whose ring (STROKE) or sector (FILL) grows with progress out of max,
 * with the percentage in the middle if the text is displayable.
 */
public class RoundProgressBar extends View {
    /**
     * Default style; any other rpbProgressbarStyle value draws a filled sector and hides the text.
     */
    private static final int STROKE = 0;

    /**
     * One paint shared by every step of onDraw; each step sets the style, width and color it
     * needs, and the ring step resets the style to STROKE at the start of each draw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mCircleColor;
    private final int mProgressColor;
    private final int mTextColor;
    private final float mTextSize;
    private final float mCircleWidth;
    private final float mCircleMargin;
    private final boolean mTextIsDisplayable;
    private final int mStyle;
    /**
     * Not final because setMax can change it after the XML value, 100 by default, is read.
     */
    private int mMax;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default sizes are given in dp and converted: at density 2 the text is 24px and the ring
        // 6px wide.
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mCircleColor = a.getColor(R.styleable.RoundProgressBar_rpbCircleColor, 0xFFDDDDDD);
        mProgressColor = a.getColor(R.styleable.RoundProgressBar_rpbCircleProgressColor, 0xFF1565C0);
        mTextColor = a.getColor(R.styleable.RoundProgressBar_rpbTextColor, 0xFF1565C0);
        mTextSize = a.getDimension(R.styleable.RoundProgressBar_rpbTextSize, 12 * density);
        mCircleWidth = a.getDimension(R.styleable.RoundProgressBar_rpbCircleWidth, 3 * density);
        mCircleMargin = a.getDimension(R.styleable.RoundProgressBar_rpbCircleMargin, 0);
        mMax = a.getInteger(R.styleable.RoundProgressBar_rpbMax, 100);
        mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_rpbTextIsDisplayable, false);
        mStyle = a.getInt(R.styleable.RoundProgressBar_rpbProgressbarStyle, STROKE);
        a.recycle();
    }

    public synchronized void setMax(int max) {
        mMax = max;
        // Progress is clamped again to the new max, e.g. max 50 turns progress 80 into 50; a
        // negative max forces 0.
        mProgress = Math.max(0, Math.min(mProgress, mMax));
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke width is taken off so the ring's outer edge stays inside the view: a
        // 100x80 view with a 6px ring and no margin gives 40 - 3 = 37.
        float radius = Math.min(cx, cy) - mCircleWidth / 2 - mCircleMargin;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCircleWidth);
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(cx, cy, radius, mPaint);

        // A zero max draws no arc instead of dividing by zero; progress 25 of 100 sweeps 90
        // degrees clockwise from -90, the top.
        float sweep = mMax > 0 ? 360f * mProgress / mMax : 0;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(mProgressColor);
        if (mStyle == STROKE) {
            canvas.drawArc(mOval, -90, sweep, false, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawArc(mOval, -90, sweep, true, mPaint);
        }

        // The percentage is drawn only in STROKE style, where the middle of the ring is empty.
        if (mTextIsDisplayable && mStyle == STROKE) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // 100L keeps the product in long so a large progress cannot overflow int; the result
            // truncates, so 2 of 3 shows 66%.
            int percent = mMax > 0 ? (int) (100L * mProgress / mMax) : 0;
            // Moving the baseline by half of ascent plus descent centers the text's glyph box
            // vertically on cy.
            canvas.drawText(percent + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
