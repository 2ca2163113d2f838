/*
 * Draws a solid-colour rectangle over its bounds in which only the two corners on one chosen side
 * are rounded. draw() rebuilds the path on every call through the static buildPath.
 * RoundEdgeTransform uses the same method to clip images, so both share one corner rule.
 */
package com.zaldenix.voaseries.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 纯色背景，只有一条边上的两个角是圆角。
 */
public class RoundEdgeDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final Edge mEdge;

    public RoundEdgeDrawable(int color, float radius, Edge edge) {
        mPaint.setColor(color);
        mRadius = radius;
        mEdge = edge;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(buildPath(new RectF(getBounds()), mRadius, mEdge), mPaint);
    }

    /**
     * 给出边上的两个角为圆角、其余为直角的路径
     */
    static Path buildPath(RectF rect, float r, Edge edge) {
        // A corner is rounded when it touches the chosen edge, so exactly two of the four flags
        // are true for any non-null edge; a null edge leaves all four false and gives a plain
        // rectangle.
        boolean tl = edge == Edge.LEFT || edge == Edge.TOP;
        boolean tr = edge == Edge.TOP || edge == Edge.RIGHT;
        boolean br = edge == Edge.RIGHT || edge == Edge.BOTTOM;
        boolean bl = edge == Edge.BOTTOM || edge == Edge.LEFT;
        // Path.addRoundRect reads these eight values as x and y radii for top-left, top-right,
        // bottom-right and bottom-left, in that order; Edge.TOP with r = 10 gives
        // {10,10,10,10,0,0,0,0}.
        float[] radii = {
                tl ? r : 0, tl ? r : 0, tr ? r : 0, tr ? r : 0,
                br ? r : 0, br ? r : 0, bl ? r : 0, bl ? r : 0};
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        return path;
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
        return PixelFormat.TRANSLUCENT;
    }
}
