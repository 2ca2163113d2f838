/*
 * Stand-in for the Youdao ad SDK's list adapter that places ads among a list's items. It serves
 * no ad: loadAds places none, so the list shows the wrapped adapter's items, unchanged, and
 * passes its changes on.
 */
package com.youdao.sdk.nativeads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class YouDaoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter original;
    private final List<YouDaoAdRenderer> renderers = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("rawtypes")
    public YouDaoRecyclerAdapter(Activity activity, RecyclerView.Adapter original,
                                 YouDaoNativeAdPositioning.YouDaoClientPositioning positioning) {
        this.original = original;
        original.registerAdapterDataObserver(observer);
    }

    public void registerAdRenderer(YouDaoAdRenderer renderer) {
        renderers.add(renderer);
    }

    /**
     * Unlike the SDK's adapter, which requests ads for the unit and inserts them at the
     * positioning's slots, this leaves the list as it is.
     */
    public void loadAds(String adUnitId, RequestParameters parameters) {
        // no ad is served, so nothing is placed
    }

    public void destroy() {
        original.unregisterAdapterDataObserver(observer);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return original.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        original.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return original.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // This counts only the wrapped adapter's items, and positions map one to one, where the
        // SDK's adapter adds placed ads to the count and shifts positions around them.
        return original.getItemCount();
    }
}
