/*
 * Adds the two ad operations a non-VIP list needs to the content strategy: loading ads into the
 * working adapter and refreshing them in place.
 */
package com.zaldenix.voaseries.ui.main.news;

import androidx.recyclerview.widget.RecyclerView;

abstract class ContentNonVipStrategy extends ContentStrategy {

    /**
     * 加载广告
     *
     * @param workAdapter 工作的adapter
     */
    public abstract void loadAd(RecyclerView.Adapter workAdapter);

    /**
     * 刷新广告
     *
     * @param workRecyclerView 工作的RecyclerView
     * @param workAdapter      工作的adapter
     */
    public abstract void refreshAd(RecyclerView workRecyclerView, RecyclerView.Adapter workAdapter);

}
