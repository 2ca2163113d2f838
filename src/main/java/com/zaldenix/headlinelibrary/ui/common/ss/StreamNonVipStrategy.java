package com.zaldenix.headlinelibrary.ui.common.ss;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 抽象类型，标记该类的实现是非vip
 */
public abstract class StreamNonVipStrategy extends StreamStrategy {

    /**
     * 加载广告
     * @param adapter 需要操作的Adapter
     */
    public abstract void loadAd(RecyclerView.Adapter adapter);


    /**
     * 刷新广告
     * @param recyclerView 显示列表的RecyclerView
     * @param adapter 需要操作的Adapter
     */
    public abstract void refreshAd(RecyclerView recyclerView, RecyclerView.Adapter adapter);

}
