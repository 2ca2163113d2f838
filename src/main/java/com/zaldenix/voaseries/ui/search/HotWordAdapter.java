/*
 * Shows hot-search words as clickable text rows and passes the tapped word to a listener. setData
 * swaps the backing list and redraws every row. Each Holder remembers the word it last bound, so a
 * tap reports that word to the adapter's listener, which is read at tap time.
 */
package com.zaldenix.voaseries.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;

import java.util.ArrayList;
import java.util.List;

public class HotWordAdapter extends RecyclerView.Adapter<HotWordAdapter.Holder> {
    /**
     * Starts as an empty list, so the adapter shows no rows until setData is called.
     */
    private List<String> mData = new ArrayList<>();
    private OnClickListener mListener;

    /**
     * Returns the adapter itself so the call can be chained after construction.
     */
    public HotWordAdapter setOnClickListener(OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public void setData(List<String> data) {
        // The caller's list is stored as given rather than copied here.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_search_hot_word, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Not static, so the tap handler can read the adapter's mListener as it stands when the tap
     * happens.
     */
    class Holder extends RecyclerView.ViewHolder {
        private String word;
        TextView mHotWordTv;

        public Holder(View itemView) {
            super(itemView);

            mHotWordTv = itemView.findViewById(R.id.text_hot_word);
            mHotWordTv.setOnClickListener(this::click);
        }

        public void setItem(String word) {
            // The word is kept because rows are recycled, and the tap must report the word bound
            // most recently.
            this.word = word;
            mHotWordTv.setText(word);
        }

        private void click(View view) {
            // If no listener has been set, a tap does nothing.
            if (mListener != null) {
                mListener.onClick(word);
            }
        }
    }

    interface OnClickListener {
        void onClick(String word);
    }
}
