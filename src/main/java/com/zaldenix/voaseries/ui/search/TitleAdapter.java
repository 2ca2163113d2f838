/*
 * Lists searched articles as news rows with a progress bar and a menu. Click and
 * download-permission requests from each ProgressMenuNewsHolder pass through wrapper callbacks to
 * the listeners set on the adapter. The wrappers read the listener fields only when called, so
 * listeners set late still apply, and an unset listener makes the event a no-op.
 */
package com.zaldenix.voaseries.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.ui.common.news.NewsPopupWithVDM;
import com.zaldenix.voaseries.ui.common.news.NewsViewHolder3;
import com.zaldenix.voaseries.ui.main.news.ProgressMenuNewsHolder;
import com.zaldenix.voaseries.ui.widget.RoundEdgeTransform;

import java.util.ArrayList;
import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter<ProgressMenuNewsHolder> {

    interface OnItemClickListener {
        void onClick(Voa item, int position);
    }

    interface PermissionRequester {
        void requestDownload(NewsPopupWithVDM holder);
    }

    private OnItemClickListener mListener;
    private PermissionRequester mRequester;

    private List<Voa> mTitles = new ArrayList<>();

    public void setPermissionRequester(PermissionRequester pr) {
        mRequester = pr;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    public void setData(List<Voa> voas) {
        // Keeps the caller's list itself, so addData appends into it.
        mTitles = voas;
        notifyDataSetChanged();
    }

    public void addData(List<Voa> voas) {
        // Appends to the list given to setData, or to the adapter's own empty list if setData was
        // never called.
        mTitles.addAll(voas);
        notifyDataSetChanged();
    }

    @Override
    public ProgressMenuNewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news_span2_progress_with_menu, parent, false);

        ProgressMenuNewsHolder.MenuPermissionRequester pr =
                new ProgressMenuNewsHolder.MenuPermissionRequester() {
                    @Override
                    public void requestDownloadPermission(NewsPopupWithVDM holder) {
                        if (mRequester != null) {
                            mRequester.requestDownload(holder);
                        }
                    }
                };

        // Forwards the clicked article and its adapter position unchanged.
        NewsViewHolder3.HolderItemClickListener l = new NewsViewHolder3.HolderItemClickListener() {
            @Override
            public void onClick(Voa item, int position) {
                if (mListener != null) {
                    mListener.onClick(item, position);
                }
            }
        };

        return new ProgressMenuNewsHolder(itemView, pr, l, null);
    }

    @Override
    public void onBindViewHolder(ProgressMenuNewsHolder holder, int position) {
        // Every row rounds only its left edge.
        holder.setItem(mTitles.get(position), RoundEdgeTransform.Edge.LEFT);
    }

    @Override
    public int getItemCount() {
        return mTitles.size();
    }
}
