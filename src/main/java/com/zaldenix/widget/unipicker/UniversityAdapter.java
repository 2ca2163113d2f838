/*
 * Shows universities in a RecyclerView as rows of province and name, and reports the University of
 * a tapped row to an OnItemClickListener. setData swaps in the caller's list by reference and
 * redraws every row. Each holder keeps the University it last bound, so its click handler reports
 * the item currently shown.
 */
package com.zaldenix.widget.unipicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UniversityAdapter extends RecyclerView.Adapter<UniversityAdapter.UniversityHolder> {
    private List<University> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public void setData(List<University> data) {
        // data must not be null, since getItemCount calls size on it; the field starts as an empty
        // list, so no rows show before the first call.
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    public UniversityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UniversityHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unip_item_university, parent, false));
    }

    @Override
    public void onBindViewHolder(UniversityHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class UniversityHolder extends RecyclerView.ViewHolder {
        private TextView mProvinceTv;
        private TextView mNameTv;
        /**
         * Replaced on every bind, so a recycled holder reports its new item rather than the old
         * one.
         */
        private University university;

        public UniversityHolder(View itemView) {
            super(itemView);
            mProvinceTv = itemView.findViewById(R.id.province);
            mNameTv = itemView.findViewById(R.id.schoolname);
            // One click listener per holder, set once at creation; the item it reports is read
            // from the university field when the tap happens.
            itemView.setOnClickListener(this::click);
        }

        public void setItem(University university) {
            this.university = university;
            mProvinceTv.setText(university.province);
            mNameTv.setText(university.name);
        }

        private void click(View view) {
            // The listener is read at tap time, so setOnItemClickListener also works for holders
            // that already exist.
            if (UniversityAdapter.this.mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(university);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(University university);
    }
}
