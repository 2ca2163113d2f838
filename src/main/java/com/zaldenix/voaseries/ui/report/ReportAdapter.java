/*
 * Displays one page per ReportItem in a RecyclerView. setData replaces the list and redraws. Each
 * Holder fills an icon, a title and up to three name/info rows from its item. A row is hidden when
 * either of its two texts is null, so items with fewer than three statistics show fewer rows.
 */
package com.zaldenix.voaseries.ui.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.Holder> {
    /**
     * The list starts empty, so getItemCount returns 0 before any data arrives. setData must not
     * be given null, because size is called on the list.
     */
    private List<ReportItem> mData = new ArrayList<>();

    /**
     * Keeps the given list itself rather than a copy, and redraws every row, since no per-item
     * change is reported.
     */
    public void setData(List<ReportItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the row views once per inflated layout, so binding repeats no lookups.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView mTopIv;
        TextView mTopTv;

        ConstraintLayout mPart0Container;
        TextView mPart0NameTv;
        TextView mPart0InfoTv;

        ConstraintLayout mPart1Container;
        TextView mPart1NameTv;
        TextView mPart1InfoTv;

        ConstraintLayout mPart2Container;
        TextView mPart2NameTv;
        TextView mPart2InfoTv;

        public Holder(@NonNull View itemView) {
            super(itemView);
            mTopIv = itemView.findViewById(R.id.image_top);
            mTopTv = itemView.findViewById(R.id.text_top);

            mPart0Container = itemView.findViewById(R.id.part0_container);
            mPart0NameTv = itemView.findViewById(R.id.text_part0_name);
            mPart0InfoTv = itemView.findViewById(R.id.text_part0_info);

            mPart1Container = itemView.findViewById(R.id.part1_container);
            mPart1NameTv = itemView.findViewById(R.id.text_part1_name);
            mPart1InfoTv = itemView.findViewById(R.id.text_part1_info);

            mPart2Container = itemView.findViewById(R.id.part2_container);
            mPart2NameTv = itemView.findViewById(R.id.text_part2_name);
            mPart2InfoTv = itemView.findViewById(R.id.text_part2_info);
        }

        /**
         * Each part is set to VISIBLE or GONE on every bind because holders are recycled; without
         * the else branches, a row from an item bound earlier could stay on screen. For example, a
         * test item fills only parts 0 and 1, so part 2 is hidden.
         */
        public void setItem(ReportItem item) {
            mTopIv.setImageResource(item.iconId);
            mTopTv.setText(item.title);

            if (item.part0Name != null && item.part0Info != null) {
                mPart0Container.setVisibility(View.VISIBLE);
                mPart0NameTv.setText(item.part0Name);
                mPart0InfoTv.setText(item.part0Info);
            } else {
                mPart0Container.setVisibility(View.GONE);
            }

            if (item.part1Name != null && item.part1Info != null) {
                mPart1Container.setVisibility(View.VISIBLE);
                mPart1NameTv.setText(item.part1Name);
                mPart1InfoTv.setText(item.part1Info);
            } else {
                mPart1Container.setVisibility(View.GONE);
            }

            if (item.part2Name != null && item.part2Info != null) {
                mPart2Container.setVisibility(View.VISIBLE);
                mPart2NameTv.setText(item.part2Name);
                mPart2InfoTv.setText(item.part2Info);
            } else {
                mPart2Container.setVisibility(View.GONE);
            }
        }
    }
}
