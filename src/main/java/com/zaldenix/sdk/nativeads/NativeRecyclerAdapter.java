/*
 * Wraps a list's adapter and places ads from an IAdSource among its items, at the positions of a
 * ClientPositioning (fixed positions, then one every repeat interval after the last of them; the
 * positions count the ads too). loadAds asks the source for one ad per open position, in order,
 * until a position lies past the end of the list or the source has no ad (onNativeFail): then the
 * list shows its own items alone. An ad item is drawn by the first registered renderer and tracked
 * for its impression. Ad items use view types from setAdViewTypeMax on, so the wrapped adapter's
 * own view types have to stay below it. getOriginalPosition and getAdjustedPosition convert
 * between the two adapters' positions.
 */
package com.zaldenix.sdk.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import timber.log.Timber;

public class NativeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mOriginalAdapter;
    private final PositioningSource mPositioningSource;
    private final ImpressionTracker mImpressionTracker;
    private final List<IAdRenderer> mAdRenderers = new ArrayList<>();
    /** Placed ads by their position in this adapter. */
    private final TreeMap<Integer, AdData> mPlacedAds = new TreeMap<>();
    private NativeAdPositioning.ClientPositioning mPositioning;
    private IAdSource mAdSource;
    private int mAdViewTypeMax = 100;
    private boolean mLoading;

    private final NativeNetworkListener mNetworkListener = new NativeNetworkListener() {
        @Override
        public void onNativeLoad(NativeResponse nativeResponse) {
            mLoading = false;
            int position = nextOpenPosition();
            if (position < 0 || mAdRenderers.isEmpty()) {
                nativeResponse.destroy();
                return;
            }
            mPlacedAds.put(position, new AdData(mAdRenderers.get(0), nativeResponse));
            notifyItemInserted(position);
            requestNextAd();
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            mLoading = false;
            Timber.i("no ad for the list: %s", errorCode);
        }
    };

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("rawtypes")
    public NativeRecyclerAdapter(Context context, RecyclerView.Adapter originalAdapter,
                                 NativeAdPositioning.ClientPositioning positioning) {
        mContext = context;
        mOriginalAdapter = originalAdapter;
        mPositioningSource = new DelayClientPositioning(positioning);
        mImpressionTracker = new ImpressionTracker(context);
        mOriginalAdapter.registerAdapterDataObserver(mObserver);
    }

    public void setAdSource(IAdSource adSource) {
        mAdSource = adSource;
    }

    public void setAdViewTypeMax(int adViewTypeMax) {
        mAdViewTypeMax = adViewTypeMax;
    }

    public void registerAdRenderer(IAdRenderer adRenderer) {
        mAdRenderers.add(adRenderer);
    }

    public void loadAds() {
        if (mAdSource == null || mLoading) {
            return;
        }
        mLoading = true;
        mPositioningSource.position(positioning -> {
            mPositioning = positioning;
            mLoading = false;
            requestNextAd();
        });
    }

    /** Drops the placed ads and loads them again. */
    public void refreshAds() {
        for (AdData adData : mPlacedAds.values()) {
            adData.getNativeResponse().destroy();
        }
        mPlacedAds.clear();
        notifyDataSetChanged();
        loadAds();
    }

    public int getOriginalPosition(int position) {
        return position - mPlacedAds.headMap(position).size();
    }

    public int getAdjustedPosition(int originalPosition) {
        int position = originalPosition;
        for (int adPosition : mPlacedAds.keySet()) {
            if (adPosition <= position) {
                position++;
            } else {
                break;
            }
        }
        return position;
    }

    private void requestNextAd() {
        if (mAdSource == null || mPositioning == null || mLoading || nextOpenPosition() < 0) {
            return;
        }
        mLoading = true;
        mAdSource.setNativeNetworkListener(mNetworkListener);
        mAdSource.doLoadWork();
    }

    /** The first ad position without an ad that still lies within the list, or -1. */
    private int nextOpenPosition() {
        if (mPositioning == null) {
            return -1;
        }
        int end = getItemCount();
        int last = -1;
        for (int position : mPositioning.getFixedPositions()) {
            if (position > end) {
                return -1;
            }
            if (!mPlacedAds.containsKey(position)) {
                return position;
            }
            last = position;
        }
        int interval = mPositioning.getRepeatingInterval();
        if (interval == NativeAdPositioning.ClientPositioning.NO_REPEAT) {
            return -1;
        }
        for (int position = last < 0 ? interval - 1 : last + interval; position <= end; position += interval) {
            if (!mPlacedAds.containsKey(position)) {
                return position;
            }
        }
        return -1;
    }

    private AdData adAt(int position) {
        return mPlacedAds.get(position);
    }

    @Override
    public int getItemCount() {
        int count = mOriginalAdapter.getItemCount();
        int ads = 0;
        for (int position : mPlacedAds.keySet()) {
            // an ad counts while the list reaches it
            if (position - ads > count) {
                break;
            }
            ads++;
        }
        return count + ads;
    }

    @Override
    public int getItemViewType(int position) {
        AdData adData = adAt(position);
        if (adData != null) {
            return mAdViewTypeMax + mAdRenderers.indexOf(adData.getAdRenderer());
        }
        return mOriginalAdapter.getItemViewType(getOriginalPosition(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int rendererIndex = viewType - mAdViewTypeMax;
        if (rendererIndex >= 0 && rendererIndex < mAdRenderers.size()) {
            View adView = mAdRenderers.get(rendererIndex).createAdView(mContext, parent);
            return new AdViewHolder(adView);
        }
        return mOriginalAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdData adData = adAt(position);
        if (adData != null) {
            adData.getAdRenderer().renderAdView(holder.itemView, adData.getNativeResponse(), position);
            adData.getNativeResponse().prepare(holder.itemView);
            mImpressionTracker.trackView(holder.itemView, adData.getNativeResponse());
        } else {
            mOriginalAdapter.onBindViewHolder(holder, getOriginalPosition(position));
        }
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
