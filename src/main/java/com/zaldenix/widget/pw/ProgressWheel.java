/*
 * Custom view that draws, in order, a filled disc, a full rim ring, a progress arc starting at the
 * top and a centred label. Colours, stroke widths, text size and initial text come from XML
 * attributes, with density-scaled defaults. setProgress and setText change state and call
 * invalidate. onDraw recomputes the geometry from the current size and padding on every pass.
 */
package com.zaldenix.widget.pw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0 to 360 degrees) and shows a short text in its middle,
 * such as a percentage.
 */
public class ProgressWheel extends View {
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress = 0;
    /**
     * Never null: the constructor and setText both leave an empty string in place of a missing
     * text.
     */
    private String mText = "";

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        mBarPaint.setColor(a.getColor(R.styleable.ProgressWheel_pw_barColor, 0xFF1565C0));
        mBarPaint.setStrokeWidth(a.getDimension(R.styleable.ProgressWheel_pw_barWidth, 3 * density));
        mRimPaint.setColor(a.getColor(R.styleable.ProgressWheel_pw_rimColor, 0xFFDDDDDD));
        mRimPaint.setStrokeWidth(a.getDimension(R.styleable.ProgressWheel_pw_rimWidth, 3 * density));
        mCirclePaint.setColor(a.getColor(R.styleable.ProgressWheel_pw_circleColor, 0x00000000));
        mTextPaint.setColor(a.getColor(R.styleable.ProgressWheel_pw_textColor, 0xFF333333));
        mTextPaint.setTextSize(a.getDimension(R.styleable.ProgressWheel_pw_textSize, 10 * density));
        String text = a.getString(R.styleable.ProgressWheel_pw_text);
        // Recycled only after every attribute has been read; the typed array cannot be used
        // afterwards.
        a.recycle();
        mBarPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (text != null) {
            mText = text;
        }
    }

    /**
     * @param progress degrees of the ring filled, 0 to 360
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is shrunk by the thicker stroke, so half of that stroke on each side still fits
        // inside the padded area.
        float stroke = Math.max(mBarPaint.getStrokeWidth(), mRimPaint.getStrokeWidth());
        // With a 100 x 80 view, no padding and 6 px strokes, size is 80 - 6 = 74, the centre is
        // (50, 40), and the bounds run from 13 to 87 across and 3 to 77 down.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mBounds.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        // The disc uses the default fill style and is transparent unless a circle colour is set.
        canvas.drawCircle(cx, cy, size / 2, mCirclePaint);
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        // Angles run clockwise from three o'clock, so -90 starts at twelve. Progress is not
        // clamped: 180 fills half, and values past 360 still draw one full turn.
        canvas.drawArc(mBounds, -90, mProgress, false, mBarPaint);
        // ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down just enough to centre the glyphs on cy.
        canvas.drawText(mText, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
