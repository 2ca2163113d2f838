/*
 * Draws a solid-colour rounded rectangle that fills the drawable's bounds, with the same pixel
 * radius on all four corners. Alpha and colour-filter changes go to the single Paint, so they take
 * effect on the next draw.
 */
package com.zaldenix.voaseries.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 四角都是圆角的纯色背景
 */
public class CornerDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public CornerDrawable(int color, float radius) {
        mPaint.setColor(color);
        mRadius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        // The rectangle is rebuilt from getBounds() on every draw, so a resized host gets a
        // matching shape with no extra call.
        canvas.drawRoundRect(new RectF(getBounds()), mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area outside the rounded corners stays transparent
        // whatever colour is used.
        return PixelFormat.TRANSLUCENT;
    }
}
