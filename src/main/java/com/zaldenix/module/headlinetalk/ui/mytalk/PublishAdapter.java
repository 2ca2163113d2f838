/*
 * Shows a user's published dubbing works as a list where each row either opens the work for
 * playback or toggles a delete mark. The owner fills it with setData or addData, and
 * Holder.setItem binds each row, reading the shared isShowDelete flag to decide whether the
 * checkbox icon appears. A tap follows the same flag: in delete mode it flips the row's
 * Ranking.isDelete and redraws every row; otherwise it starts WatchDubbingActivity with the row's
 * item and the adapter's type.
 */
package com.zaldenix.module.headlinetalk.ui.mytalk;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.data.model.Ranking;
import com.zaldenix.module.headlinetalk.ui.lesson.watch.WatchDubbingActivity;

import java.util.ArrayList;
import java.util.List;

public class PublishAdapter extends RecyclerView.Adapter<PublishAdapter.Holder> {
    /**
     * Fixed at construction and passed unchanged to every WatchDubbingActivity intent built by a
     * row tap.
     */
    private final String mType;
    private List<Ranking> mData = new ArrayList<>();

    public PublishAdapter(String type) {
        mType = type;
    }

    /**
     * Keeps the given list reference instead of copying it, so later addData calls append into
     * that same list.
     */
    public void setData(List<Ranking> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and redraws all rows, not only the newly added range.
     */
    public void addData(List<Ranking> data) {
        mData.addAll(data)
        ;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.headlinetalk_item_talk_publish_my, parent, false));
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
     * Read by every Holder at bind and click time; nothing here redraws rows when it changes, so
     * the owner must call notifyDataSetChanged after flipping it.
     */
    public boolean isShowDelete;

    public class Holder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView mTitleTv;
        TextView mTitleCnTv;
        TextView mDateTv;
        TextView mAgreeNumTv;
        ImageView mDeleteIv;
        /**
         * The Ranking last bound to this row; holders are recycled, so it changes with each
         * setItem and the click listener always acts on the current one.
         */
        private Ranking item;

        public Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            mTitleCnTv = (TextView) itemView.findViewById(R.id.tv_title_cn);
            mTitleTv = (TextView) itemView.findViewById(R.id.text_title);
            mDateTv = (TextView) itemView.findViewById(R.id.tv_title2);
            mAgreeNumTv = (TextView) itemView.findViewById(R.id.tv_agree_num);
            mDeleteIv = (ImageView) itemView.findViewById(R.id.delete_iv);

            // Registered once per holder; it reads the item field at click time rather than
            // capturing a fixed Ranking.
            itemView.setOnClickListener(this::clickItemView);
        }

        public void setItem(Ranking item) {
            this.item = item;
            mTitleTv.setText(item.title);
            mTitleCnTv.setText(item.titleCn);
            mDateTv.setText(item.createDate);
            mAgreeNumTv.setText(String.valueOf(item.agreeCount));
            Glide.with(itemView.getContext())
                    .load(item.pic)
                    .placeholder(R.drawable.headline_loading)
                    .error(R.drawable.headline_loading)
                    .dontAnimate()
                    .into(image);
            // Example: with isShowDelete true and item.isDelete false the unchecked icon shows;
            // one tap sets isDelete to true, and the rebind switches to the checked icon.
            if (isShowDelete) {
                mDeleteIv.setVisibility(View.VISIBLE);
                if (item.isDelete) {
                    mDeleteIv.setImageResource(R.drawable.headlinetalk_check_on);
                } else {
                    mDeleteIv.setImageResource(R.drawable.headlinetalk_checkbox_unchecked);
                }
            } else {
                // GONE instead of INVISIBLE, so outside delete mode the icon takes no layout
                // space.
                mDeleteIv.setVisibility(View.GONE);
            }
        }

        private void clickItemView(View view) {
            if (isShowDelete) {
                item.isDelete = !item.isDelete;
                // The mark lives on the shared Ranking object, so it survives scrolling and
                // rebinding of recycled rows.
                notifyDataSetChanged();
            } else {
                // topicId is converted to a string and passed alongside the whole item and the
                // adapter's type.
                Intent intent = WatchDubbingActivity.buildIntent(itemView.getContext(), item, mType, String.valueOf(item.topicId));
                itemView.getContext().startActivity(intent);
            }
        }
    }
}
