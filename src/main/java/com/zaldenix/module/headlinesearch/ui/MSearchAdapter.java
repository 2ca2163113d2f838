/*
 * Adapts a list of SearchType values to one button per item and reports button taps through a
 * listener set by the hosting screen. Each holder remembers the item it last bound, so a tap
 * reports the type currently shown even after the holder is recycled.
 */
package com.zaldenix.module.headlinesearch.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.headlinesearch.R;

import java.util.ArrayList;
import java.util.List;

public class MSearchAdapter extends RecyclerView.Adapter<MSearchAdapter.TypeHolder> {

    private List<SearchType> types = new ArrayList<>();

    private OnItemClickListener mListener;


    public MSearchAdapter() {

    }

    /**
     * Stores the given list itself rather than a copy and redraws every item. It must not be null,
     * because getItemCount reads its size.
     */
    public void setData(List<SearchType> types) {
        this.types = types;
        notifyDataSetChanged();
    }


    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.headlinesearch_item_m_type, parent, false));
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        holder.setItem(types.get(position));
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    /**
     * Non-static so that click can read the adapter's current listener.
     */
    class TypeHolder extends RecyclerView.ViewHolder {

        Button mTypeBtn;

        private SearchType type;

        public TypeHolder(View itemView) {
            super(itemView);
            mTypeBtn = (Button) itemView.findViewById(R.id.button_type);
            mTypeBtn.setOnClickListener(this::click);
        }

        public void setItem(SearchType type) {
            this.type = type;
            mTypeBtn.setText(type.name);
        }

        void click(View it) {
            // The listener is read at tap time, so it may be set after holders exist; taps made
            // before it is set are ignored.
            if (mListener != null) {
                mListener.onItemClick(type);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }


    public interface OnItemClickListener {

        void onItemClick(SearchType type);
    }

}
