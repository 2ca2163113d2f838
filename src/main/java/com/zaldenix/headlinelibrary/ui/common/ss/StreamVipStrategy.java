/*
 * The title list as it is, with no ads: for VIP users and while the ad settings are unknown.
 */
package com.zaldenix.headlinelibrary.ui.common.ss;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class StreamVipStrategy extends StreamStrategy {

    @Override
    public RecyclerView.Adapter buildWorkAdapter(Context context, RecyclerView.Adapter origin) {
        return origin;
    }

    @Override
    public void init(RecyclerView recyclerView, RecyclerView.Adapter workingAdapter) {
        recyclerView.setAdapter(workingAdapter);
    }

    @Override
    public int getOriginalAdapterPosition(RecyclerView.Adapter workingAdapter, int originPosition) {
        return originPosition;
    }
}
