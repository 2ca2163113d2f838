/*
 * Glide bitmap transformation that copies each image into a bitmap of the same pixel size, clipped
 * to a rounded rectangle. The radius is converted from dp once in the constructor. The static
 * round() does the drawing and takes the radius already in pixels.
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
 * Glide 图片变换：四角圆角，半径以 dp 计（半径达到边长一半即为圆形）。
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float mRadius;

    public GlideRoundTransform(Context context, float radiusDp) {
        super(context);
        // Converted to pixels once: 8 dp at density 2.0 gives 16 px, and that pixel value is what
        // round() and getId() use.
        mRadius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return round(pool, toTransform, mRadius);
    }

    static Bitmap round(BitmapPool pool, Bitmap source, float radius) {
        // A null source passes straight through as null.
        if (source == null) return null;
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The source is painted through a shader, so only pixels inside the rounded rectangle
        // drawn next are copied and the corners stay transparent.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id carries the pixel radius, so transformations with different radii get different
        // ids; for example, a 16 px one ends in 16.0.
        return getClass().getName() + mRadius;
    }
}
