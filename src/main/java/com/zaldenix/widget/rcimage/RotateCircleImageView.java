/*
 * Draws the usual image inside a circular clip and turned about the view's center; setDegree
 * stores the angle and invalidates, so the next onDraw uses it.
 */
package com.zaldenix.widget.rcimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image cut to a circle and turned by a number of degrees, like a spinning record.
 */
public class RotateCircleImageView extends AppCompatImageView {
    private final Path mClip = new Path();
    private float mDegree;

    public RotateCircleImageView(Context context) {
        this(context, null);
    }

    public RotateCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getDegree() {
        return mDegree;
    }

    public void setDegree(float degree) {
        // Java's remainder keeps the sign, so 370 becomes 10 and -30 stays -30, leaving the angle
        // between -360 and 360.
        mDegree = degree % 360;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Rebuilt on every draw because the size can change; the radius is half the shorter side,
        // e.g. a 200x120 view gives 60.
        mClip.reset();
        mClip.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        // save/restore undoes both the clip and the rotation after the image is drawn.
        canvas.save();
        canvas.clipPath(mClip);
        canvas.rotate(mDegree, cx, cy);
        super.onDraw(canvas);
        canvas.restore();
    }
}
