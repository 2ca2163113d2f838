/*
 * The news adapter itself serves as the work adapter and is set on the list unchanged. Both
 * position conversions return their input, so callers can use the same calls as with the ad
 * strategies, without a special case.
 */
package com.zaldenix.voaseries.ui.main.news;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 会员（或不出广告时）：列表直接使用新闻 adapter，位置不需换算。
 */
final class ContentVipStrategy extends ContentStrategy {

    @Override
    public RecyclerView.Adapter buildWorkAdapter(Context context, RecyclerView.Adapter originalAdapter) {
        return originalAdapter;
    }

    @Override
    public void init(RecyclerView workRecyclerView, RecyclerView.Adapter workAdapter) {
        workRecyclerView.setAdapter(workAdapter);
    }

    @Override
    public int getOriginalAdapterPosition(RecyclerView.Adapter workAdapter, int adapterPosition) {
        return adapterPosition;
    }

    @Override
    public int getAdjustAdapterPosition(RecyclerView.Adapter workAdapter, int originalPosition) {
        return originalPosition;
    }
}
