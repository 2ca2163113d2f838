/*
 * RecyclerView adapter for favorite parts with two modes. In normal mode a tap posts
 * FavorItemEvent and a long press deletes one item after confirmation. In delete mode, checkboxes
 * collect items into mSelectedData, which commitDelete removes together. Both delete paths set the
 * part's flag and Synflg to FavorFlag.NO, write them through BasicFavorDBManager, then call the
 * completion listener.
 */
package com.zaldenix.module.favor.ui;

import static com.zaldenix.module.favor.data.model.FavorFlag.NO;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.module.favor.R;
import com.zaldenix.module.favor.data.local.BasicFavorDBManager;
import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.favor.event.FavorItemEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class FavorAdapter extends RecyclerView.Adapter<FavorAdapter.FavorHolder> {

    /**
     * The list passed to setItems is held as is, so removals here change the caller's list as
     * well.
     */
    private List<BasicFavorPart> mData;
    /**
     * Checked items. Entries are kept unique by the checkbox listener and emptied when delete mode
     * starts.
     */
    private List<BasicFavorPart> mSelectedData;

    private boolean mDeleteMode;

    private OnDeleteCompleteListener mDeleteListener;

    FavorAdapter() {
        mData = new ArrayList<>();
        mSelectedData = new ArrayList<>();
        mDeleteMode = false;
    }

    void startDelete() {
        mDeleteMode = true;
        // Clearing here means a cancelled selection never carries into the next delete session.
        mSelectedData.clear();
        notifyDataSetChanged();
    }

    void cancelDelete() {
        // The selection is left in place, but nothing reads it until startDelete clears it.
        mDeleteMode = false;
        notifyDataSetChanged();
    }

    void commitDelete() {
        mDeleteMode = false;

        // Example: with five items and two checked, three remain, both removed parts are written
        // in one DB call, and the listener fires once.
        if (mSelectedData.size() > 0) {
            mData.removeAll(mSelectedData);
            notifyDataSetChanged();

            for (BasicFavorPart part : mSelectedData) {
                part.setFlag(NO);
                part.setSynflg(NO);
            }
            BasicFavorDBManager.getInstance().updateBasicHDsFavorPart(mSelectedData);

            if (mDeleteListener != null) {
                mDeleteListener.onDeleteComplete();
            }
        } else {
            // Still redraws so the checkboxes hide when nothing was selected.
            notifyDataSetChanged();
        }
    }

    void setOnDeleteCompleteListener(OnDeleteCompleteListener l) {
        mDeleteListener = l;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public FavorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FavorHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.basic_item_favor_part, parent, false));
    }

    @Override
    public void onBindViewHolder(FavorHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setItems(List<BasicFavorPart> data) {
        mData = data;
        notifyDataSetChanged();
    }

    class FavorHolder extends RecyclerView.ViewHolder {

        TextView mTitleTv;
        ImageView mPartIv;
        TextView mCategoryTv;
        TextView mDatetimeTv;
        ImageView mMediaTypeIv;
        CheckBox mCheckBox;

        private BasicFavorPart item;

        FavorHolder(final View itemView) {
            super(itemView);

            mTitleTv = itemView.findViewById(R.id.text_title);
            mPartIv = itemView.findViewById(R.id.image_part);
            mCategoryTv = itemView.findViewById(R.id.text_category);
            mDatetimeTv = itemView.findViewById(R.id.text_datetime);
            mMediaTypeIv = itemView.findViewById(R.id.image_media);
            mCheckBox = itemView.findViewById(R.id.checkbox);

            View container = itemView.findViewById(R.id.linear_container);

            container.setOnClickListener(this::clickItem);
            container.setOnLongClickListener(this::longClickItem);

            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // A row re-bound for the same item can report checked again, and the
                        // contains test keeps the item from being added twice.
                        if (!mSelectedData.contains(item)) {
                            mSelectedData.add(item);
                        }
                    } else {
                        mSelectedData.remove(item);
                    }
                }
            });
        }

        void clickItem(View v) {
            if (mDeleteMode) {
                // Toggling fires the checked listener, so a tap and a checkbox click update the
                // selection the same way.
                mCheckBox.toggle();
            } else {
                EventBus.getDefault().post(new FavorItemEvent(mData, getAdapterPosition()));
            }
        }

        boolean longClickItem(View v) {
            // Only normal mode handles a long press and consumes it; in delete mode false is
            // returned and the press is not consumed.
            if (!mDeleteMode) {
                new AlertDialog.Builder(itemView.getContext()).setTitle(R.string.delete)
                        .setMessage(R.string.basic_favor_delete_confirmation).setIcon(android
                        .R.drawable.ic_menu_delete).setPositiveButton(R.string.confirm, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The item leaves the list before notifyItemRemoved, while the
                                // holder still reports its old adapter position, so the right row
                                // is animated out.
                                mData.remove(item);
                                notifyItemRemoved(getAdapterPosition());

                                item.setFlag(NO);
                                item.setSynflg(NO);

                                BasicFavorDBManager.getInstance().updateBasicHDsFavorPart(item);

                                if (mDeleteListener != null) {
                                    mDeleteListener.onDeleteComplete();
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                return true;
            }
            return false;
        }

        void setItem(BasicFavorPart item) {
            // The item is stored before setChecked so that the checked listener, which setChecked
            // may trigger, adds or removes this row's item.
            this.item = item;

            if (mDeleteMode) {
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setChecked(mSelectedData.contains(item));
            } else {
                mCheckBox.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(item.getTitleCn())) {
                mTitleTv.setText(item.getTitle());
            } else {
                mTitleTv.setText(item.getTitleCn());
            }

            mCategoryTv.setText(item.getCategoryName());

            // Shows only the first 10 characters: a 19-character value shows its first 10, and a
            // null or shorter value clears the text.
            if (item.getCreateTime() != null && item.getCreateTime().length() >= 10) {
                mDatetimeTv.setText(item.getCreateTime().substring(0, 10));
            } else {
                mDatetimeTv.setText(null);
            }

            if (item.getType() != null) {
                mMediaTypeIv.setImageResource(getMediaTypeSign(item.getType()));
            } else {
                mMediaTypeIv.setImageDrawable(null);
            }

            Glide.with(itemView.getContext()).load(item.getPic())
                    .placeholder(R.drawable.basic_favor_loading).crossFade().into(mPartIv);
        }

        private int getMediaTypeSign(String type) {
            // "news" gets the text icon; the seven listed video kinds, such as "ted", get the
            // video icon; any other type, for example "voa", falls back to the audio icon.
            switch (type) {
                case "news":
                    return R.drawable.basic_favor_ic_text;
                case "voavideo":
                case "meiyu":
                case "ted":
                case "bbcwordvideo":
                case "topvideos":
                case "japanvideos":
                case "series":
                    return R.drawable.basic_favor_ic_video;
                default:
                    return R.drawable.basic_favor_ic_audio;
            }
        }
    }

    interface OnDeleteCompleteListener {

        void onDeleteComplete();
    }

}
