/*
 * Binds the list of Voa news items to cards in a grid whose slots may also hold ads. Each item's
 * view type, and so its layout and image rounding, comes from the span lookup. That lookup runs at
 * the item's position after the position adjuster maps it into the list that includes ads. Clicks,
 * long clicks and download permission requests from holders go to listeners that can be set or
 * replaced at any time, since they are read only when an event fires.
 */
package com.zaldenix.voaseries.ui.main.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.ui.common.news.NewsPopupWithVDM;
import com.zaldenix.voaseries.ui.common.news.NewsViewHolder3;
import com.zaldenix.voaseries.ui.widget.RoundEdgeTransform;

import java.util.ArrayList;
import java.util.List;

class NewsAdapter extends RecyclerView.Adapter<ProgressMenuNewsHolder> {
    private List<Voa> mData;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private PermissionRequester mPermissionRequester;
    private final PositionAdjuster mPositionAdjuster;
    private final GridLayoutManager.SpanSizeLookup mSpanChecker;

    public NewsAdapter(PositionAdjuster positionAdjuster, GridLayoutManager.SpanSizeLookup spanChecker) {
        mData = new ArrayList<>();
        mPositionAdjuster = positionAdjuster;
        mSpanChecker = spanChecker;
    }

    public void setData(List<Voa> data) {
        // Keeps the given list itself, so addData later appends into that same list and outside
        // changes to it show up here.
        mData = data;
        notifyDataSetChanged();
    }

    public List<Voa> getData() {
        return mData;
    }

    public void addData(List<Voa> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Both first and last return Voa.getEmptyInstance() for an empty list, rather than null or an
     * exception.
     */
    public Voa getFirstItem() {
        return (mData.size() > 0) ? mData.get(0) : Voa.getEmptyInstance();
    }

    public Voa getLastItem() {
        return (mData.size() > 0) ? mData.get(mData.size() - 1) : Voa.getEmptyInstance();
    }

    public void setPermissionRequester(PermissionRequester requester) {
        mPermissionRequester = requester;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Span lookups are keyed by the position in the list that includes ads, so the item's own
        // index is adjusted first. Type 1 is a one-span card and type 2 any wider one.
        return getItemViewTypeActual(mPositionAdjuster.getAdjustedPosition(position));
    }

    private int getItemViewTypeActual(int actualPosition) {
        if (mSpanChecker.getSpanSize(actualPosition) == 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Uses voaid as the item id, so two items with the same voaid share an id.
        return mData.get(position).voaid;
    }

    @NonNull
    @Override
    public ProgressMenuNewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId;
        if (viewType == 1) {
            layoutId = R.layout.item_news_progress_with_menu;
        } else {
            layoutId = R.layout.item_news_span2_progress_with_menu;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The wrappers read the adapter's listener fields when an event fires, so holders created
        // before a setter call still report to the new listener, and a null listener drops the
        // event.
        ProgressMenuNewsHolder.MenuPermissionRequester pr = new ProgressMenuNewsHolder.MenuPermissionRequester() {
            @Override
            public void requestDownloadPermission(NewsPopupWithVDM holder) {
                if (mPermissionRequester != null) {
                    mPermissionRequester.requestDownloadPermission(holder);
                }
            }
        };
        NewsViewHolder3.HolderItemClickListener l = new NewsViewHolder3.HolderItemClickListener() {
            @Override
            public void onClick(Voa voa, int position) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(voa, position);
                }
            }
        };
        NewsViewHolder3.HolderItemLongClickListener ll = new NewsViewHolder3.HolderItemLongClickListener() {
            @Override
            public void onClick(Voa voa, int position) {
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onClick(voa, position);
                }
            }
        };
        return new ProgressMenuNewsHolder(view, pr, l, ll);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgressMenuNewsHolder holder, int position) {
        RoundEdgeTransform.Edge edge;
        // Rounding follows the view type: one-span cards are rounded on top and wider ones on the
        // left, matching the ad cards in ContentViewHolder.
        if (getItemViewType(position) == 1) {
            edge = RoundEdgeTransform.Edge.TOP;
        } else {
            edge = RoundEdgeTransform.Edge.LEFT;
        }
        holder.setItem(mData.get(position), edge);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    interface OnItemClickListener {
        void onClick(Voa voa, int position);
    }

    interface OnItemLongClickListener {
        void onClick(Voa voa, int position);
    }

    interface PermissionRequester {
        void requestDownloadPermission(NewsPopupWithVDM holder);
    }

    /**
     * Maps an item index to its position in the list that includes ads, and is used before every
     * span lookup.
     */
    interface PositionAdjuster {
        int getAdjustedPosition(int position);
    }
}
