/*
 * Shows a numbered list of VoaAnswer rows in a RecyclerView, bound in one of two modes chosen by
 * setData: user mode marks rows whose result is 0 with a wrong-result background, and right mode
 * tints the answer text. Each call to setData replaces the whole list and mode and rebinds every
 * row.
 */
package com.zaldenix.voaseries.ui.study.test;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 试题答案Adapter
 */

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerHolder> {

    /**
     * Defaults to USER; onBindViewHolder binds nothing for any value other than USER or RIGHT.
     */
    private int mType = AnswerType.USER;

    private List<VoaAnswer> mData = new ArrayList<>();

    /**
     * Keeps the given list reference and mode together, then redraws all rows; the list must not
     * be null because getItemCount calls size on it.
     */
    public void setData(List<VoaAnswer> data, int type) {
        mData = data;
        mType = type;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AnswerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AnswerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerHolder holder, int position) {
        switch (mType) {
            case AnswerType.USER:
                // Numbers are 1-based, so position 0 shows "1".
                holder.setUserItem(position + 1, mData.get(position));
                break;
            case AnswerType.RIGHT:
                holder.setRightItem(position + 1, mData.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class AnswerHolder extends RecyclerView.ViewHolder {

        RelativeLayout mContainer;
        Drawable mDefaultBackground;
        TextView mOrderTv;
        TextView mAnswerTv;

        public AnswerHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.relative_container);
            // Keeps the layout's own background so a recycled row that showed a wrong answer can
            // be put back to normal.
            mDefaultBackground = mContainer.getBackground();
            mOrderTv = itemView.findViewById(R.id.text_order);
            mAnswerTv = itemView.findViewById(R.id.text_answer);
        }

        public void setUserItem(int order, VoaAnswer answer) {
            mOrderTv.setText(String.valueOf(order));
            mAnswerTv.setText(answer.content);
            // A result of 0 marks a wrong answer; any other value restores the saved default
            // background.
            if (answer.result == 0) {
                mContainer.setBackgroundResource(R.drawable.result_wrong);
            } else {
                mContainer.setBackground(mDefaultBackground);
            }
        }

        public void setRightItem(int order, VoaAnswer answer) {
            mOrderTv.setText(String.valueOf(order));
            mAnswerTv.setText(answer.content);
            mAnswerTv.setTextColor(itemView.getResources().getColor(R.color.right_answer_text));
        }
    }
}
