package com.zaldenix.subtitle;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * the subtitle recycle view for layoutmanager
 * support smooth scroll to center
 */
public class SSLLayoutManager extends LinearLayoutManager {
    public SSLLayoutManager(Context context) {
        this(context, RecyclerView.VERTICAL, false);
    }

    public SSLLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setFromEnd(getStackFromEnd());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {
        private boolean isFromEnd;

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        public void setFromEnd(boolean fromEnd) {
            isFromEnd = fromEnd;
        }

        /**
         * {@link LinearLayoutManager} already implements this function for its own
         *
         * @see LinearLayoutManager#computeScrollVectorForPosition(int)
         */
        @Nullable
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return SSLLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * 计算使目标item的中心与父view的中心对齐所需的偏移值
         *
         * @param viewStart      scrolled child 's start
         * @param viewEnd        scrolled child 's end
         * @param boxStart       parent start
         * @param boxEnd         parent end
         * @param snapPreference 未使用，总是居中
         * @return dt, 要滚动的偏移值
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart);
        }

        /**
         * 滑过每个像素所需的毫秒数
         *
         * @param displayMetrics 主要是dpi
         * @return 每像素的滑动耗时（毫秒）
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 0.2f;
        }

        /**
         * 从末尾堆叠时为{@link #SNAP_TO_END}，否则为{@link #SNAP_TO_START}
         *
         * @see #setFromEnd(boolean)
         */
        @Override
        protected int getVerticalSnapPreference() {
            return isFromEnd ? SNAP_TO_END : SNAP_TO_START;
        }
    }
}
