/*
 * Stand-in for LabelView's LabelTextView (com.lid.lib), which no registry serves: a TextView with a small
 * coloured label in its top-left corner.
 */
package com.lid.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LabelTextView extends AppCompatTextView {
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private String mLabelText = "";

    public LabelTextView(Context context) {
        this(context, null);
    }

    /**
     * Label attributes given in XML are ignored here, unlike the library, which reads the label's
     * text, colours and corner from them; only setLabelText and setLabelBackgroundColor change
     * this label.
     */
    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelPaint.setColor(Color.parseColor("#FF8F00"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLabelText(String text) {
        mLabelText = text == null ? "" : text;
        invalidate();
    }

    public void setLabelBackgroundColor(int color) {
        mLabelPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLabelText.isEmpty()) {
            return;
        }
        float size = Math.min(Math.min(getWidth(), getHeight()), mTextPaint.getTextSize() * 4);
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(size, 0);
        mPath.lineTo(0, size);
        mPath.close();
        canvas.drawPath(mPath, mLabelPaint);
        canvas.save();
        canvas.rotate(-45, size / 3, size / 3);
        canvas.drawText(mLabelText, size / 3, size / 3 + mTextPaint.getTextSize() / 3, mTextPaint);
        canvas.restore();
    }
}
