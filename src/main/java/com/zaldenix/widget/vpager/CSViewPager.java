/*
 * Lets swipes between pages be turned off: while the flag is false both touch methods return false
 * without reaching ViewPager, so it neither steals touches from children nor drags pages.
 */
package com.zaldenix.widget.vpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be switched off ("can scroll").
 */
public class CSViewPager extends ViewPager {
    private boolean mCanScroll = true;

    public CSViewPager(Context context) {
        super(context);
    }

    public CSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the two touch methods read this flag; page changes made from code are not affected.
     */
    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
