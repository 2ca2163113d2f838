/*
 * RecyclerView adapter listing LearnDetail rows, each holder writing lesson name, id, test count,
 * word count and elapsed seconds into a fixed item layout. setData replaces the backing list and
 * addData appends to it, both followed by a full refresh, so a first page can be set and later
 * pages appended.
 */
package com.zaldenix.module.intelligence.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.intelligence.R;
import com.zaldenix.module.intelligence.data.mode.LearnDetail;

import java.util.ArrayList;
import java.util.List;

public class LearnDetailAdapter extends RecyclerView.Adapter<LearnDetailAdapter.LearnHolder> {

    private List<LearnDetail> mData = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so a later addData writes into that list, which
     * must therefore support addAll.
     */
    public void setData(List<LearnDetail> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<LearnDetail> data) {
        // notifyDataSetChanged rebinds every row, not just the appended range.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public LearnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LearnHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.iyum_intel_item_learn_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(LearnHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class LearnHolder extends RecyclerView.ViewHolder {

        TextView mLessonNameTv;
        TextView mLessonIdTv;
        TextView mTestNumTv;
        TextView mWordsTv;
        TextView mTimeTv;

        /**
         * The five TextViews are looked up once per holder, so binding only sets text.
         */
        public LearnHolder(View itemView) {
            super(itemView);
            mLessonNameTv = ((TextView) itemView.findViewById(R.id.text_lesson_name));
            mLessonIdTv = ((TextView) itemView.findViewById(R.id.text_lesson_id));
            mTestNumTv = ((TextView) itemView.findViewById(R.id.text_test_num));
            mWordsTv = ((TextView) itemView.findViewById(R.id.text_word_count));
            mTimeTv = ((TextView) itemView.findViewById(R.id.text_time));
        }

        public void setItem(LearnDetail item) {
            mLessonNameTv.setText(item.lessonName);
            mLessonIdTv.setText(item.lessonId);
            mTestNumTv.setText(String.valueOf(item.testNumber));
            mWordsTv.setText(String.valueOf(item.testWords));
            // Shows whole seconds from getUsedTime, or 0 when a timestamp fails to parse. The ints
            // pass through String.valueOf because setText(int) would treat them as resource ids.
            mTimeTv.setText(String.valueOf(item.getUsedTime()));
        }
    }
}
