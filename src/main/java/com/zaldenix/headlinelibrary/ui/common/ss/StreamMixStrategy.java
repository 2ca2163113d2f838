/*
 * The title list with ad rows for users who aren't VIP: the first ad at start, then one every
 * interval rows. Each ad comes from the Youdao or the own ad source, picked by the stream types
 * (MixNative), and is shown as a title row with the ad's picture and text.
 */
package com.zaldenix.headlinelibrary.ui.common.ss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.youdao.sdk.nativeads.RequestParameters;
import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.sdk.data.iyu.IyuNative;
import com.zaldenix.sdk.data.youdao.YDNative;
import com.zaldenix.sdk.nativeads.IAdRenderer;
import com.zaldenix.sdk.nativeads.NativeAdPositioning;
import com.zaldenix.sdk.nativeads.NativeRecyclerAdapter;
import com.zaldenix.sdk.nativeads.NativeResponse;

import java.util.EnumSet;

public class StreamMixStrategy extends StreamNonVipStrategy {

    // Youdao 分配的信息流广告位 id
    private static final String YOUDAO_STREAM_ID = "YOUR_YOUDAO_STREAM_ID";

    private final int mStart;
    private final int mInterval;
    private final int[] mStreamTypes;

    public StreamMixStrategy(int start, int interval, int[] streamTypes) {
        mStart = start;
        mInterval = interval;
        mStreamTypes = streamTypes;
    }

    @Override
    public RecyclerView.Adapter buildWorkAdapter(Context context, RecyclerView.Adapter origin) {
        NativeAdPositioning.ClientPositioning positioning = new NativeAdPositioning.ClientPositioning();
        positioning.addFixedPosition(mStart);
        positioning.enableRepeatingPositions(mInterval);
        NativeRecyclerAdapter adapter = new NativeRecyclerAdapter(context, origin, positioning);
        RequestParameters parameters = new RequestParameters.Builder()
                .desiredAssets(EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.MAIN_IMAGE))
                .build();
        MixNative source = new MixNative(new YDNative(context, YOUDAO_STREAM_ID, parameters),
                new IyuNative(context, IHeadlineManager.appId));
        source.setStreamSource(mStreamTypes);
        adapter.setAdSource(source);
        return adapter;
    }

    @Override
    public void init(RecyclerView recyclerView, RecyclerView.Adapter workingAdapter) {
        ((NativeRecyclerAdapter) workingAdapter).registerAdRenderer(new AdRenderer());
        recyclerView.setAdapter(workingAdapter);
    }

    @Override
    public int getOriginalAdapterPosition(RecyclerView.Adapter workingAdapter, int originPosition) {
        return ((NativeRecyclerAdapter) workingAdapter).getOriginalPosition(originPosition);
    }

    @Override
    public void loadAd(RecyclerView.Adapter adapter) {
        ((NativeRecyclerAdapter) adapter).loadAds();
    }

    @Override
    public void refreshAd(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        ((NativeRecyclerAdapter) adapter).refreshAds();
    }

    private static class AdRenderer implements IAdRenderer<NativeResponse> {
        @Override
        public View createAdView(Context context, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.headline_item_stream_ad, parent, false);
        }

        @Override
        public void renderAdView(View view, NativeResponse ad, int renderPosition) {
            ((TextView) view.findViewById(R.id.text_ad_title)).setText(ad.getTitle());
            ((TextView) view.findViewById(R.id.text_ad_text)).setText(ad.getText());
            ad.loadMainImage((ImageView) view.findViewById(R.id.image_ad));
            ad.prepare(view);
        }
    }
}
