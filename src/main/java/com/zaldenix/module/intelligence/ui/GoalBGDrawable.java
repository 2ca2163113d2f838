/*
 * Fills a shallow circular segment in one color: its straight edge runs along y 0 from x 0 to the
 * bounds' right edge, and the arc dips below it; the oval handed to arcTo is the full circle
 * through those points.
 */
package com.zaldenix.module.intelligence.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class GoalBGDrawable extends Drawable {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor;

    public GoalBGDrawable(int color) {
        mColor = color;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();

        // Fills a shallow circular arc spanning the width, bulging down by 13/216 of it
        float w = rect.right;
        float h = w * 13 / 216;
        // With sagitta h, the radius is R = h/2 + w²/(8h) and the center is at (w/2, h - R); for w
        // 216, h is 13, R about 455.1, and the oval spans (-347.1, -897.2) to (563.1, 13).
        float left = -(h / 2 + w * w / (8 * h) - w / 2);
        float top = -(w * w / (4 * h));
        float right = w / 2 + h / 2 + w * w / (8 * h);
        float bottom = h;

        RectF rectF = new RectF(left, top, right, bottom);
        // This is half the angle the chord subtends at the center, since sin θ = (w/2)/R; for w
        // 216, θ is about 13.7°. The arc then starts at 103.7°, the left end at the origin, and
        // sweeps -27.5° through the bottom to (w, 0).
        float radians = (float) Math.asin(w * h / (w * w / 4 + h * h));
        float degree = (float) Math.toDegrees(radians);

        float startAngle = 90 + degree;
        float sweepAngle = -degree * 2;

        Path path = new Path();
        path.moveTo(0, 0);
        path.arcTo(rectF, startAngle, sweepAngle);
        path.close();

        mPaint.setColor(mColor);
        canvas.drawPath(path, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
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
