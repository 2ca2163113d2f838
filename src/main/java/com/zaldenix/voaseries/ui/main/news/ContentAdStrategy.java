/*
 * Wraps the news adapter in a NativeRecyclerAdapter so that ads are mixed into the feed, and sends
 * every ad-related call of the strategy to that wrapper. buildWorkAdapter must run first. init,
 * both position conversions, loadAd and refreshAd cast the adapter they receive to
 * NativeRecyclerAdapter, so they only work with the adapter that buildWorkAdapter returned.
 * Subclasses only choose where the ads come from.
 */
package com.zaldenix.voaseries.ui.main.news;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.sdk.nativeads.IAdSource;
import com.zaldenix.sdk.nativeads.NativeAdPositioning;
import com.zaldenix.sdk.nativeads.NativeRecyclerAdapter;
import com.zaldenix.voaseries.R;

/**
 * 信息流广告的共同部分：新闻 adapter 外包一层广告 adapter（首个广告位在 start，之后每 interval 个一条），
 * 广告卡片用 item_news_ad 渲染。子类给出广告来源。
 */
abstract class ContentAdStrategy extends ContentNonVipStrategy {

    /**
     * Held only to build the ad renderer in init, next to a binder that has separate span-1 and
     * span-2 card views.
     */
    private final GridLayoutManager.SpanSizeLookup mSpanChecker;
    private final int mStart;
    private final int mInterval;

    ContentAdStrategy(GridLayoutManager.SpanSizeLookup spanChecker, int start, int interval) {
        mSpanChecker = spanChecker;
        mStart = start;
        mInterval = interval;
    }

    abstract IAdSource buildAdSource(Context context);

    @Override
    public RecyclerView.Adapter buildWorkAdapter(Context context, RecyclerView.Adapter originalAdapter) {
        NativeAdPositioning.ClientPositioning clientPositioning = new NativeAdPositioning.ClientPositioning();
        clientPositioning.addFixedPosition(mStart);
        clientPositioning.enableRepeatingPositions(mInterval);
        NativeRecyclerAdapter nativeAdapter = new NativeRecyclerAdapter(context, originalAdapter, clientPositioning);
        // buildAdSource runs once for each work adapter built, so every wrapper gets its own
        // source object.
        nativeAdapter.setAdSource(buildAdSource(context));
        nativeAdapter.setAdViewTypeMax(56);
        return nativeAdapter;
    }

    @Override
    public void init(RecyclerView workRecyclerView, RecyclerView.Adapter workAdapter) {
        // This cast fails unless workAdapter is the adapter that buildWorkAdapter returned.
        NativeRecyclerAdapter nativeAdapter = (NativeRecyclerAdapter) workAdapter;
        ContentViewBinder viewBinder = new ContentViewBinder
                .Builder(R.layout.item_news_ad)
                .span1ContainerId(R.id.span1_card)
                .span1TitleId(R.id.text_title_span1)
                .span1MainImageId(R.id.image_main_span1)
                .span2ContainerId(R.id.span2_card)
                .span2TitleId(R.id.text_title_span2)
                .span2MainImageId(R.id.image_main_span2)
                .build();
        // The renderer is registered before the adapter is set on the list, so it is already in
        // place when the list first binds its rows.
        nativeAdapter.registerAdRenderer(new ContentAdRenderer(viewBinder, mSpanChecker));
        workRecyclerView.setAdapter(workAdapter);
    }

    @Override
    public int getOriginalAdapterPosition(RecyclerView.Adapter workAdapter, int adapterPosition) {
        // The wrapper knows where its ad rows are, so it maps a list position past any ads back to
        // the position in the news adapter. getAdjustAdapterPosition does the reverse mapping.
        return ((NativeRecyclerAdapter) workAdapter).getOriginalPosition(adapterPosition);
    }

    @Override
    public int getAdjustAdapterPosition(RecyclerView.Adapter workAdapter, int originalPosition) {
        return ((NativeRecyclerAdapter) workAdapter).getAdjustedPosition(originalPosition);
    }

    @Override
    public void loadAd(RecyclerView.Adapter workAdapter) {
        ((NativeRecyclerAdapter) workAdapter).loadAds();
    }

    @Override
    public void refreshAd(RecyclerView workRecyclerView, RecyclerView.Adapter workAdapter) {
        ((NativeRecyclerAdapter) workAdapter).refreshAds();
    }
}
