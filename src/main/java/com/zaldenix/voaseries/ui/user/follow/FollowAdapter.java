/*
 * Shows a grid of users, each cell an avatar and a name, and opens that user's personal home page
 * when either one is tapped. The owner replaces the whole list with setData or appends a page with
 * addData, and both redraw the entire list. Each FollowHolder keeps the item it last displayed, so
 * its click listeners, set once when the holder is created, always act on the row now shown.
 */
package com.zaldenix.voaseries.ui.user.follow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.zaldenix.voaseries.R;
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import com.zaldenix.voaseries.manager.account.UserUtil;
import com.zaldenix.voaseries.ui.user.person.PersonalHomeActivity;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowHolder> {

    /**
     * Starts empty, so getItemCount is zero before the first load arrives.
     */
    private List<FollowItem> mData = new ArrayList<>();

    /**
     * Keeps the passed list itself rather than a copy, so a later addData appends into that same
     * list object.
     */
    public void setData(List<FollowItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<FollowItem> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public FollowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false);
        return new FollowHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class FollowHolder extends RecyclerView.ViewHolder {

        ImageView mUserIv;
        TextView mUsernameTv;

        /**
         * Replaced on every bind and read by clickUser, so a recycled holder opens the user it now
         * shows, not the one it was first bound to.
         */
        FollowItem item;

        public FollowHolder(View itemView) {
            super(itemView);
            mUserIv = (ImageView) itemView.findViewById(R.id.image_user);
            mUsernameTv = (TextView) itemView.findViewById(R.id.text_username);
            mUserIv.setOnClickListener(view -> clickUser(view));
            mUsernameTv.setOnClickListener(view -> clickUser(view));
        }

        public void setItem(FollowItem item) {
            this.item = item;

            mUsernameTv.setText(item.username);

            // The URL comes from the user id alone. The signature string becomes part of Glide's
            // cache key, so when the stamp value changes the avatar is fetched again instead of
            // reused from the disk-cached original (SOURCE). The default avatar shows while
            // loading and when loading fails.
            String url = UserUtil.getUserImage(item.userId);
            Glide.with(itemView.getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .signature(new StringSignature(UserImageStampHelper.getInstance().getDefaultUserStamp()))
                    .error(R.drawable.ic_default_avatar)
                    .placeholder(R.drawable.ic_default_avatar)
                    .transform(new GlideRoundTransform(itemView.getContext(), 30))
                    .into(mUserIv);
        }

        private void clickUser(View view) {
            itemView.getContext().startActivity(PersonalHomeActivity.buildIntent(itemView.getContext(), item.userId, item.username));
        }
    }
}
