/*
 * Binds friend feed items into rows that show an avatar, a name, a relative time, text and an
 * optional picture, and reports row and picture taps to one listener. setData stores the list
 * reference it is given, and addData appends into that same list. The list handed to setData
 * therefore becomes the backing store that later pages extend. Each holder keeps the item it last
 * bound, so its click handlers report the current row and not the one it was created for.
 */
package com.zaldenix.voaseries.ui.user.friends;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.mem.EmotionDataHelper;
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import com.zaldenix.voaseries.data.model.FriendsItem;
import com.zaldenix.voaseries.manager.account.UserUtil;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendsHolder> {

    private List<FriendsItem> mData = new ArrayList<>();

    public void setData(List<FriendsItem> data) {
        // The list is stored as given, not copied; an empty list shows no rows.
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<FriendsItem> more) {
        // Appends to the list last set through setData, so each new page appears after the earlier
        // ones.
        mData.addAll(more);
        notifyDataSetChanged();
    }

    /**
     * onItemImageClick receives the item's raw image field and leaves the choice of URL to the
     * listener.
     */
    interface OnItemClickListener {
        void onItemClick(FriendsItem item);

        void onItemImageClick(FriendsItem item, String image);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public FriendsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendsHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friends, parent, false));
    }

    @Override
    public void onBindViewHolder(FriendsHolder holder, int position) {
        FriendsItem item = mData.get(position);
        holder.setItem(item);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class FriendsHolder extends RecyclerView.ViewHolder {
        FriendsItem item;

        ImageView mUserIv;
        TextView mUsernameTv;
        TextView mTimeTv;
        TextView mContentTv;
        ImageView mContentIv;

        public FriendsHolder(View itemView) {
            super(itemView);
            mUserIv = (ImageView) itemView.findViewById(R.id.image_user);
            mUsernameTv = (TextView) itemView.findViewById(R.id.text_username);
            mTimeTv = (TextView) itemView.findViewById(R.id.text_time);
            mContentTv = (TextView) itemView.findViewById(R.id.text_content);
            mContentIv = (ImageView) itemView.findViewById(R.id.image_content);
            // The lambdas read the holder's item field at click time, so a recycled holder reports
            // whatever item it bound last. With no listener set, taps do nothing.
            itemView.findViewById(R.id.container).setOnClickListener(v -> clickItem(v));
            mContentIv.setOnClickListener(v -> clickContentImage(v));
        }

        private void clickItem(View v) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }

        private void clickContentImage(View v) {
            if (mListener != null) {
                mListener.onItemImageClick(item, item.image);
            }
        }

        public void setItem(FriendsItem item) {
            this.item = item;

            mUsernameTv.setText(item.username);

            mTimeTv.setText(buildTimeStr(item.datetime));

            String imageUrl = UserUtil.getUserImage(item.uid);
            // The signature ties the cached avatar to a shared stamp, so when that stamp changes
            // Glide fetches the avatar again instead of reusing its cached copy.
            Glide.with(itemView.getContext())
                    .load(imageUrl)
                    .asBitmap()
                    .signature(new StringSignature(UserImageStampHelper.getInstance().getDefaultUserStamp()))
                    .transform(new CropCircleTransformation(itemView.getContext()))
                    .into(mUserIv);

            // Blog bodies are rendered as HTML, check-in items show no text, picture items go
            // through the emotion helper, and any other type shows the body as plain text.
            if (item.isBlog()) {
                mContentTv.setText(Html.fromHtml(item.body));
            } else if (item.isDo()) {
                mContentTv.setText("");
            } else if (item.isPic()) {
                mContentTv.setText(EmotionDataHelper.getInstance().transformMessage(itemView.getContext(), item.body));
            } else {
                mContentTv.setText(item.body);
            }

            // Visibility is set in both branches because holders are recycled; without that, a row
            // with no image would keep the previous row's picture.
            if (TextUtils.isEmpty(item.image)) {
                mContentIv.setVisibility(View.GONE);
            } else {
                mContentIv.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext())
                        .load(item.getImage())
                        .transform(new GlideRoundTransform(itemView.getContext(), 8))
                        .into(mContentIv);
            }
        }

        /**
         * One formatter per holder, so it is not created again on every bind.
         */
        private final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");

        /**
         * timeStamp is in seconds, like now. A gap over 86400 s prints the date, over 3600 s whole
         * hours, over 60 s whole minutes, and anything else the just-now text. For example, a gap
         * of 7300 s gives 2 hours, and exactly 3600 s gives 60 minutes. A future timestamp gives a
         * negative gap and also falls to the last case.
         */
        private String buildTimeStr(long timeStamp) {
            long now = System.currentTimeMillis() / 1000;

            long gap = now - timeStamp;
            if (gap > 24 * 3600) {
                return SDF.format(new Date(timeStamp * 1000));
            } else if (gap > 3600) {
                return gap / 3600 + "小时之前";
            } else if (gap > 60) {
                return gap / 60 + "分钟之前";
            } else {
                return "刚刚";
            }
        }
    }
}
