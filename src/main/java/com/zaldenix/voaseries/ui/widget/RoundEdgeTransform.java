/*
 * Glide transformation that copies the source into a same-sized ARGB_8888 bitmap, keeping only the
 * area inside a rectangle whose two corners on one side are rounded. The radius is turned from dp
 * into pixels in the constructor. The shape comes from RoundEdgeDrawable.buildPath, so it matches
 * the drawable form.
 */
package com.zaldenix.voaseries.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 图片变换：只把一条边上的两个角做成圆角，半径以 dp 计。
 */
public class RoundEdgeTransform extends BitmapTransformation {

    /**
     * A copy of the package-level Edge; transform maps it across by constant name.
     */
    public enum Edge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private final float mRadius;
    private final Edge mEdge;

    public RoundEdgeTransform(Context context, int radiusDp, Edge edge) {
        super(context);
        mRadius = radiusDp * context.getResources().getDisplayMetrics().density;
        mEdge = edge;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // A pooled bitmap of the source's size is reused when one is free; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        // valueOf(name()) converts between the two Edge enums by name, so renaming a constant in
        // only one of them makes this throw IllegalArgumentException.
        canvas.drawPath(RoundEdgeDrawable.buildPath(rect, mRadius,
                com.zaldenix.voaseries.ui.widget.Edge.valueOf(mEdge.name())), paint);
        return result;
    }

    @Override
    public String getId() {
        // Includes the pixel radius and the edge name, so each combination gets its own id; for
        // example, a TOP transformation at 16 px ends in 16.0TOP.
        return getClass().getName() + mRadius + mEdge;
    }
}
