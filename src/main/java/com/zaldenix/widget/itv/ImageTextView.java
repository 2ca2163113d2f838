/*
 * A TextView that shows one compound drawable at an explicit size and on a chosen side, taken from
 * itv_ XML attributes or set from code. onMeasure sets the drawable's bounds to the configured
 * width and height. onDraw attaches it on the chosen side through setCompoundDrawables, which uses
 * those bounds instead of the drawable's intrinsic size. The setters store the new drawable or
 * position and call invalidate so the next draw reattaches it.
 */
package com.zaldenix.widget.itv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可指定图片尺寸与位置的 TextView
 */
public class ImageTextView extends AppCompatTextView {

    /**
     * Skips init, so there is no drawable, width and height stay 0, and the position is 0 (LEFT).
     */
    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageTextView(Context context,
                         AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private Drawable mDrawable;
    private int mDrawableWidth;
    private int mDrawableHeight;
    private int mPosition;

    /**
     * Missing attributes leave the drawable null, its width and height 0, and the position 0
     * (LEFT). Zero bounds make the drawable invisible. Dimensions are converted to pixels, so a
     * 24dp width at density 2 becomes 48.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);

        int drawableRes = ta.getResourceId(R.styleable.ImageTextView_itv_drawable, -1);
        if (drawableRes != -1) {
            mDrawable = AppCompatResources.getDrawable(context, drawableRes);
        }

        mDrawableWidth = ta.getDimensionPixelOffset(R.styleable.ImageTextView_itv_drawable_width, 0);

        mDrawableHeight = ta.getDimensionPixelOffset(R.styleable.ImageTextView_itv_drawable_height, 0);

        mPosition = ta.getInt(R.styleable.ImageTextView_itv_drawable_position, 0);

        ta.recycle();
    }

    /**
     * Bounds are reapplied on every measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A position outside 0–3 that comes from XML is not checked in init and throws here, at
        // draw time.
        switch (mPosition) {
            case Position.LEFT:
                setCompoundDrawables(mDrawable, null, null, null);
                break;
            case Position.TOP:
                setCompoundDrawables(null, mDrawable, null, null);
                break;
            case Position.RIGHT:
                setCompoundDrawables(null, null, mDrawable, null);
                break;
            case Position.BOTTOM:
                setCompoundDrawables(null, null, null, mDrawable);
                break;
            default:
                throw new IllegalArgumentException("position in illegal value");
        }
    }

    /**
     * 相同位置改变Drawable
     */
    public void setDrawable(Drawable drawable) {
        // Keeps the current position.
        mDrawable = drawable;
        invalidate();
    }

    public void setDrawable(int drawableId) {
        setDrawable(getResources().getDrawable(drawableId));
    }

    /**
     * 改变位置改变Drawable
     */
    public void setDrawable(Drawable drawable, int position) {
        checkPosition(position);
        mDrawable = drawable;
        mPosition = position;
        invalidate();
    }

    public void setDrawable(int drawableId, int position) {
        setDrawable(getResources().getDrawable(drawableId), position);
    }

    /**
     * Accepts 0 to 3, matching the Position constants.
     */
    private void checkPosition(int position) {
        if (position < 0 || position > 3) {
            throw new IllegalArgumentException("position in illegal value");
        }
    }

    public interface Position {
        int LEFT = 0;
        int TOP = 1;
        int RIGHT = 2;
        int BOTTOM = 3;
    }

}
