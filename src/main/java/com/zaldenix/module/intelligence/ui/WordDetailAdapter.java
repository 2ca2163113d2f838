/*
 * Shows a list of WordDetail items in a RecyclerView, one row per item with the word and its
 * updateTimes count.
 */
package com.zaldenix.module.intelligence.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.intelligence.R;
import com.zaldenix.module.intelligence.data.mode.WordDetail;

import java.util.ArrayList;
import java.util.List;

public class WordDetailAdapter extends RecyclerView.Adapter<WordDetailAdapter.WordHolder> {

    /**
     * Starts empty, so the list shows zero rows until setData is first called.
     */
    private List<WordDetail> mData = new ArrayList<>();

    /**
     * Keeps the given list itself rather than a copy, and redraws every row.
     */
    public void setData(List<WordDetail> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public WordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.iyum_intel_item_word_detail,
                parent, false));
    }

    @Override
    public void onBindViewHolder(WordHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class WordHolder extends RecyclerView.ViewHolder {
        TextView mWordTv;
        TextView mFrequencyTv;

        public WordHolder(View itemView) {
            super(itemView);
            mWordTv = (TextView) itemView.findViewById(R.id.text_word);
            mFrequencyTv = (TextView) itemView.findViewById(R.id.text_frequency);
        }

        public void setItem(WordDetail word) {
            mWordTv.setText(word.word);
            // Converted to text because setText with an int would be read as a string resource id.
            mFrequencyTv.setText(String.valueOf(word.updateTimes));
        }
    }
}
