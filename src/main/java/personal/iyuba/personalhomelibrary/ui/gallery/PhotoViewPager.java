/*
 * Acts as a plain ViewPager, except that interception failing with IllegalArgumentException is
 * caught.
 */
package personal.iyuba.personalhomelibrary.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 看大图的 ViewPager：两指缩放时 ViewPager 会因手指序号越界抛 IllegalArgumentException，这里吞掉
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false declines this event, so it goes on to the child view instead of
            // crashing.
            return false;
        }
    }
}
