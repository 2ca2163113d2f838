/*
 * Shows saved download records in a RecyclerView and handles taps and deletions on them. setItems
 * keeps the caller's list object itself, so later removals change that same list. A tap posts a
 * DLItemEvent over EventBus. A long press asks for confirmation, then removes the row, cancels the
 * download task found by the record's down tag, deletes the database row by id and type, and tells
 * the delete listener. The constructor fetches both managers' singletons, so BasicDLDBManager must
 * already be initialized.
 */
package com.zaldenix.module.dl;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class DLAdapter extends RecyclerView.Adapter<DLAdapter.DLHolder> {
    /**
     * Starts empty, so getItemCount returns zero before the first load; setItems replaces it
     * wholesale.
     */
    private List<BasicDLPart> mData;
    private final DLManager mDLManager;
    private final BasicDLDBManager mDBManager;
    private OnItemDeleteListener mItemDeleteListener;

    DLAdapter() {
        mData = new ArrayList<>();
        mDLManager = DLManager.getInstance();
        mDBManager = BasicDLDBManager.getInstance();
    }

    void setOnItemDeleteListener(OnItemDeleteListener l) {
        mItemDeleteListener = l;
    }

    @Override
    public DLHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DLHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.basic_item_dl_part, parent, false));
    }

    @Override
    public void onBindViewHolder(DLHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Takes the list by reference and redraws every row. The list must not be null, because
     * getItemCount calls size on it.
     */
    public void setItems(List<BasicDLPart> parts) {
        mData = parts;
        notifyDataSetChanged();
    }

    class DLHolder extends RecyclerView.ViewHolder {
        TextView mTitleTv;
        TextView mCategoryTv;
        TextView mDatetimeTv;
        ImageView mPartIv;
        ImageView mMediaTypeIv;
        /**
         * The record bound last; the delete dialog acts on this record, whatever the holder's
         * position is now.
         */
        private BasicDLPart item;

        public DLHolder(View itemView) {
            super(itemView);
            mTitleTv = (TextView) itemView.findViewById(R.id.text_title);
            mCategoryTv = (TextView) itemView.findViewById(R.id.text_category);
            mDatetimeTv = (TextView) itemView.findViewById(R.id.text_datetime);
            mPartIv = (ImageView) itemView.findViewById(R.id.image_part);
            mMediaTypeIv = (ImageView) itemView.findViewById(R.id.image_media);

            View container = itemView.findViewById(R.id.linear_container);
            container.setOnClickListener(this::clickItem);
            container.setOnLongClickListener(this::longClickItem);
        }

        void setItem(BasicDLPart item) {
            this.item = item;
            // Uses the Chinese title when present and falls back to the plain title when that one
            // is null or empty.
            if (TextUtils.isEmpty(item.getTitleCn())) {
                mTitleTv.setText(item.getTitle());
            } else {
                mTitleTv.setText(item.getTitleCn());
            }
            mCategoryTv.setText(item.getCategoryName());
            // Shows only the first ten characters of the creation time; a null or shorter value
            // clears the text view.
            if ((item.getCreateTime() != null) && (item.getCreateTime().length() >= 10)) {
                mDatetimeTv.setText(item.getCreateTime().substring(0, 10));
            } else {
                mDatetimeTv.setText("");
            }
            // A null type clears the media icon, because a switch on a null String would throw.
            if (item.getType() != null) {
                mMediaTypeIv.setImageResource(getMediaTypeSign(item.getType()));
            } else {
                mMediaTypeIv.setImageDrawable(null);
            }
            Glide.with(itemView.getContext())
                    .load(item.getPic())
                    .placeholder(R.drawable.basic_dl_loading)
                    .crossFade()
                    .into(mPartIv);
        }

        void clickItem(View v) {
            // Sends the adapter's own list object, not a copy, so subscribers see exactly the list
            // this adapter displays, along with the tapped position.
            EventBus.getDefault().post(new DLItemEvent(mData, getAdapterPosition()));
        }

        boolean longClickItem(View v) {
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.delete)
                    .setMessage(R.string.basic_dl_delete_confirmation)
                    .setIcon(R.drawable.basic_dl_ic_delete)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The list shrinks before the adapter is notified, so
                            // getAdapterPosition below still reports the removed row's old
                            // position.
                            mData.remove(item);
                            notifyItemRemoved(getAdapterPosition());
                            // The task is looked up by down tag; for rows from older databases,
                            // upgrade3 built that tag from type followed by id.
                            DLTaskInfo task = mDLManager.getDLTaskInfo(item.getDownTag());
                            mDLManager.cancelTask(task, true);
                            // The database row is deleted only after the task is cancelled, and
                            // the listener fires last so the activity can record that data
                            // changed.
                            mDBManager.deleteBasicHDsDLPart(item.getId(), item.getType());
                            if (mItemDeleteListener != null) {
                                mItemDeleteListener.onItemDelete(item);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        /**
         * Returns the video icon for the listed types and the audio icon for everything else; for
         * example, ted gives video and an unlisted type gives audio.
         */
        private int getMediaTypeSign(String type) {
            switch (type) {
                case "voavideo":
                case "meiyu":
                case "ted":
                case "bbcwordvideo":
                case "topvideos":
                case "japanvideos":
                case "series":
                    return R.drawable.basic_dl_ic_video;
                default:
                    return R.drawable.basic_dl_ic_audio;
            }
        }
    }

    /**
     * Called after a confirmed deletion has already updated the list, the download task and the
     * database.
     */
    interface OnItemDeleteListener {
        void onItemDelete(BasicDLPart part);
    }
}
