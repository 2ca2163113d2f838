/*
 * Clips an image view's drawn content to a rounded rectangle with a 10dp radius on every corner.
 * The constructor picks a blend mode by platform level. onSizeChanged stores the view size and
 * refreshes the bounds rectangle. onDraw draws the image into an offscreen layer, blends a mask
 * over it, then restores the layer. On API 27 and lower the rounded shape is drawn with DST_IN,
 * which keeps only the pixels inside it; above that, the area outside the shape is built as a path
 * difference and erased with DST_OUT.
 */
package com.youdao.sdk.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.youdao.sdk.other.DisplayUtil;

public class CornerImageView extends AppCompatImageView {

    /**
     * Bounds for both the layer and the rounded shape; it stays empty until onSizeChanged runs.
     */
    public RectF rect;
    /**
     * Eight values, an x and a y radius for each of the four corners, in the layout
     * Path.addRoundRect expects.
     */
    public float[] radii;
    public Paint paint;
    public Xfermode xfermode;
    public Path path;
    /**
     * Created only above API 27 and null otherwise; onDraw reads it only on that branch.
     */
    public Path maskPath;
    public int width;
    public int height;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        float radius = DisplayUtil.dipToPixels(context, 10.0F);
        radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        rect = new RectF();
        paint = new Paint();
        path = new Path();
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        }else{
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            maskPath = new Path();

        }
    }

    /**
     * Copies the cached width and height into rect; onSizeChanged calls it so the layer and mask
     * follow resizes.
     */
    public final void updateBounds() {
        rect.set(0, 0, width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 使用图形混合模式来显示指定区域的图片
        canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
        // The image must be in the layer before the mask is drawn, because the blend mode works
        // against the pixels already there.
        super.onDraw(canvas);
        paint.reset();
        path.reset();
        // Rebuilt on every frame from the current rect and radii.
        path.addRoundRect(rect, radii, Path.Direction.CCW);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(path, paint);
        }else{
            // The full rectangle minus the rounded shape leaves only the four corner regions,
            // which DST_OUT then clears.
            maskPath.addRect(rect, Path.Direction.CCW);
            maskPath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(maskPath, paint);
        }
        // Clearing the mode and restoring the canvas composites the masked layer back onto the
        // view.
        paint.setXfermode(null);
        canvas.restore();

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        updateBounds();
    }

}
