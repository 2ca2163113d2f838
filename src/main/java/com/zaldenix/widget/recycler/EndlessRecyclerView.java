/*
 * Adds a scroll listener that fires when a downward scroll leaves the list unable to scroll
 * further, then calls the endless listener only if one is set and endless is on; setEndless and
 * setOnEndlessListener change those two conditions at any time.
 */
package com.zaldenix.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with any layout manager that asks its listener for more items when scrolled to its
 * end while endless is on.
 */
public class EndlessRecyclerView extends RecyclerView {
    private boolean mIsEndless = false;
    private OnEndlessListener mEListener;

    public EndlessRecyclerView(Context context) {
        this(context, null);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The base listener needs dy > 0 at the bottom, so upward scrolls and a list too short to
        // scroll never trigger it.
        addOnScrollListener(new ListRecyclerView.OnVerticalScrollListener() {
            @Override
            public void onScrolledToBottom() {
                // Both values are read at scroll time, so turning endless off stops further calls
                // at once.
                if (mEListener != null && mIsEndless) {
                    mEListener.onEndless();
                }
            }
        });
    }

    public void setEndless(boolean value) {
        mIsEndless = value;
    }

    public boolean getEndless() {
        return mIsEndless;
    }

    public void setOnEndlessListener(OnEndlessListener l) {
        mEListener = l;
    }

    public interface OnEndlessListener {
        void onEndless();
    }
}
