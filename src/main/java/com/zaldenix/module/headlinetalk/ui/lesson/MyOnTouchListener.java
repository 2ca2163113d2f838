/*
 * Turns raw touch events on a view into single-tap callbacks, using a GestureDetector to tell a
 * single tap from other gestures.
 */
package com.zaldenix.module.headlinetalk.ui.lesson;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频控制层的触摸：单击交给 SingleTapListener
 */
public class MyOnTouchListener implements View.OnTouchListener {

    public interface SingleTapListener {
        void onSingleTap();
    }

    private final GestureDetector mDetector;
    private SingleTapListener mSingleTapListener;

    public MyOnTouchListener(Context context) {
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the touch coming to this listener;
                // returning false would stop the detector from seeing the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap is ruled out, so it comes slightly after the finger
                // lifts; with no listener set, the tap is still consumed.
                if (mSingleTapListener != null) {
                    mSingleTapListener.onSingleTap();
                }
                return true;
            }
        });
    }

    public void setSingleTapListener(SingleTapListener listener) {
        mSingleTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }
}
