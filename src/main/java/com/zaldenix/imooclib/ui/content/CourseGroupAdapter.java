/*
 * Shows course groups as a list in which each row has a title and a nested list of that group's
 * courses, each driven by its own CourseAdapter. setData replaces the groups and the pack-wide
 * values (purchase state, description, pack type text) that every nested adapter receives when its
 * row is bound, and marks every group expanded. Tapping a row's title flips that group's entry in
 * a position-keyed visibility map and shows or hides its nested list, and binding restores that
 * state when rows are recycled. The download and database managers and the permission requester
 * are passed to each nested CourseAdapter.
 */
package com.zaldenix.imooclib.ui.content;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.local.IMoocDBManager;
import com.zaldenix.imooclib.data.model.CourseGroup;
import com.zaldenix.imooclib.data.model.CoursePackDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表adapter
 */

public class CourseGroupAdapter extends RecyclerView.Adapter<CourseGroupAdapter.GroupHolder> {
    private final DLManager mDLManager;
    private final IMoocDBManager mDBManager;

    /**
     * Starts empty so getItemCount is 0 before setData.
     */
    private List<CourseGroup> mData = new ArrayList<>();
    private boolean mPurchased = false;
    private CoursePackDesc mDescription;
    private String mPackTypeDesc;
    /**
     * Keyed by adapter position; SparseBooleanArray.get returns false for a missing key, so a
     * position outside the map reads as collapsed.
     */
    private SparseBooleanArray mCourseVisibilityMap = new SparseBooleanArray();
    /**
     * Each holder reads this once in its constructor, so it must be set before the list creates
     * rows; rows created earlier keep the old value.
     */
    private PermissionRequester mPermissionRequester;

    public CourseGroupAdapter(DLManager dlManager, IMoocDBManager dbManager) {
        this.mDLManager = dlManager;
        this.mDBManager = dbManager;
    }

    /**
     * data must be non-null since its size is read, and description must be non-null with a
     * numeric ownerId because binding parses it.
     */
    public void setData(List<CourseGroup> data, CoursePackDesc description, boolean purchased,
                        String packTypeDesc) {
        this.mData = data;
        this.mPurchased = purchased;
        this.mDescription = description;
        this.mPackTypeDesc = packTypeDesc;
        // Rebuilt on every setData, so any expanded or collapsed state is lost and all groups
        // start expanded again.
        mCourseVisibilityMap = initVisibilityMap(data.size());
        notifyDataSetChanged();
    }

    private SparseBooleanArray initVisibilityMap(int size) {
        SparseBooleanArray map = new SparseBooleanArray(size);
        for (int i = 0; i < size; i ++) {
            map.put(i, true);
        }
        return map;
    }

    public void setPermissionRequester(PermissionRequester pr) {
        this.mPermissionRequester = pr;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.imooc_item_course_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        holder.setItem(mData.get(position), position);
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        TextView mTitleTv;
        RecyclerView mRecyclerView;
        private CourseAdapter mAdapter;
        private CourseGroup courseGroup;

        public GroupHolder(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.text_title);
            mRecyclerView = itemView.findViewById(R.id.recycler);
            itemView.findViewById(R.id.relative_container).setOnClickListener(this::clickTitle);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));

            // Each row owns one nested adapter for its whole life and only receives new data on
            // bind.
            mAdapter = new CourseAdapter(mDLManager, mDBManager);
            mAdapter.setPermissionRequester(mPermissionRequester);
            mRecyclerView.setAdapter(mAdapter);
        }

        public void setItem(CourseGroup courseGroup, int position) {
            this.courseGroup = courseGroup;

            mTitleTv.setText(courseGroup.name);

            // Integer.parseInt throws NumberFormatException if ownerId is not an integer string.
            mAdapter.setData(
                    courseGroup.courses, mPurchased,
                    Integer.parseInt(mDescription.ownerId), mDescription.id, courseGroup.id, mPackTypeDesc);

            // Rows are recycled, so visibility must be set from the map on every bind instead of
            // being left from the group shown before.
            boolean courseVisible = mCourseVisibilityMap.get(position);
            mRecyclerView.setVisibility(courseVisible ? View.VISIBLE : View.GONE);
        }

        void clickTitle(View view) {
            // Reads the row's current adapter position at tap time, so the toggle hits the group
            // now shown in this row.
            boolean courseVisible = mCourseVisibilityMap.get(getAdapterPosition());
            courseVisible = !courseVisible;
            // Stored back in the map so the new state survives later rebinds of this position.
            mCourseVisibilityMap.put(getAdapterPosition(), courseVisible);
            mRecyclerView.setVisibility(courseVisible ? View.VISIBLE : View.GONE);
        }
    }
}
