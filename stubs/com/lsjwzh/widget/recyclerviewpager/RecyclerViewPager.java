/*
 * Stand-in for lsjwzh's RecyclerViewPager (not served by any registry): a RecyclerView that snaps
 * to one page at a time and tells its OnPageChangedListeners when the shown page changes, by a
 * swipe or by smoothScrollToPosition.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> mListeners = new ArrayList<>();
    private int mCurrentPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    /**
     * The attributes reach only RecyclerView, so the library's own paging settings such as
     * rvp_singlePageFling are ignored and paging always goes through PagerSnapHelper.
     */
    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSnapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View snap = mSnapHelper.findSnapView(getLayoutManager());
            if (snap != null) pageTo(getChildAdapterPosition(snap));
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        pageTo(position);
    }

    private void pageTo(int position) {
        if (position == NO_POSITION || position == mCurrentPosition) return;
        int old = mCurrentPosition;
        mCurrentPosition = position;
        for (OnPageChangedListener l : mListeners) l.OnPageChanged(old, position);
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }
}
