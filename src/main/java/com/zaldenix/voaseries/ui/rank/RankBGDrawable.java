/*
 * Paints a rounded rectangle split into a left color and a right color by a slanted line. The line
 * runs from a point on the top edge to a point on the bottom edge, each set as a fraction of
 * rect.right. Two paths share that dividing line, and each adds its own two rounded corners.
 * Fractions outside (0, 1) fall back to 0.5, a vertical split in the middle. The paths start at x
 * 0 and y 0, so positions are measured from the canvas origin.
 */
package com.zaldenix.voaseries.ui.rank;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RankBGDrawable extends Drawable {


    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The overall alpha from setAlpha, scaled into each color's own alpha during draw.
     */
    private int mAlpha = 255;
    private int mCornerRadius;
    private int mLeftColor;
    private int mRightColor;
    private float mTopRatioPosition;
    private float mBottomRatioPosition;

    public RankBGDrawable(int leftColor, int rightColor, int cornerRadius, float topRatioPosition, float bottomRationPosition) {
        this.mCornerRadius = cornerRadius;
        this.mLeftColor = leftColor;
        this.mRightColor = rightColor;
        // Both bounds are exclusive, so 0 and 1 also become 0.5.
        if (topRatioPosition > 0 && topRatioPosition < 1) {
            this.mTopRatioPosition = topRatioPosition;
        } else {
            this.mTopRatioPosition = 0.5f;
        }
        if (bottomRationPosition > 0 && bottomRationPosition < 1) {
            this.mBottomRatioPosition = bottomRationPosition;
        } else {
            this.mBottomRatioPosition = 0.5f;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();

        mPaint.setColor(mLeftColor);
        // setColor replaces the paint's alpha, so alpha has to be applied after it. A color alpha
        // of 128 with mAlpha 128 gives 128 * 128 / 255 = 64.
        mPaint.setAlpha(Color.alpha(mLeftColor) * mAlpha / 255);
        // With right edge 200, a top fraction of 0.6 and a bottom fraction of 0.4, the divider
        // runs from (120, 0) to (80, bottom).
        float middleTop = rect.right * mTopRatioPosition;
        float middleBottom = rect.right * mBottomRatioPosition;
        Path path1 = new Path();
        path1.moveTo(middleTop, 0);
        path1.lineTo(mCornerRadius, 0);
        path1.arcTo(new RectF(0, 0, 2 * mCornerRadius, 2 * mCornerRadius), -90, -90);
        path1.lineTo(0, rect.bottom - mCornerRadius);
        path1.arcTo(new RectF(0, rect.bottom - 2 * mCornerRadius, 2 * mCornerRadius, rect.bottom), 180, -90);
        path1.lineTo(middleBottom, rect.bottom);
        path1.close();
        canvas.drawPath(path1, mPaint);
        mPaint.setColor(mRightColor);
        // Same scaling as the left color, so both halves fade together.
        mPaint.setAlpha(Color.alpha(mRightColor) * mAlpha / 255);
        Path path2 = new Path();
        path2.moveTo(middleTop, 0);
        path2.lineTo(rect.right - mCornerRadius, 0);
        path2.arcTo(new RectF(rect.right - 2 * mCornerRadius, 0, rect.right, 2 * mCornerRadius), -90, 90);
        path2.lineTo(rect.right, rect.bottom - mCornerRadius);
        path2.arcTo(new RectF(rect.right - 2 * mCornerRadius, rect.bottom - 2 * mCornerRadius, rect.right, rect.bottom), 0, 90);
        path2.lineTo(middleBottom, rect.bottom);
        path2.close();
        canvas.drawPath(path2, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
