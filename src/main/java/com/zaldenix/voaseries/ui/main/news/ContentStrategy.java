package com.zaldenix.voaseries.ui.main.news;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 新闻列表的内容策略：决定列表实际使用的 adapter（是否穿插广告），以及新闻位置与列表位置的换算。
 */
abstract class ContentStrategy {

    /**
     * @param originalAdapter 新闻 adapter
     * @return 列表实际使用的 adapter
     */
    public abstract RecyclerView.Adapter buildWorkAdapter(Context context, RecyclerView.Adapter originalAdapter);

    /**
     * 把工作 adapter 设到列表上
     */
    public abstract void init(RecyclerView workRecyclerView, RecyclerView.Adapter workAdapter);

    /**
     * 列表位置 -> 新闻位置
     */
    public abstract int getOriginalAdapterPosition(RecyclerView.Adapter workAdapter, int adapterPosition);

    /**
     * 新闻位置 -> 列表位置
     */
    public abstract int getAdjustAdapterPosition(RecyclerView.Adapter workAdapter, int originalPosition);
}
