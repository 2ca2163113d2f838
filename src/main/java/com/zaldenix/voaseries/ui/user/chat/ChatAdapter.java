/*
 * Shows a two-sided chat conversation in a RecyclerView, choosing a "from" or a "to" bubble layout
 * for each message by comparing its author with the current user id. The backing list holds the
 * newest message at index 0, so every adapter position is mapped through getReversePosition and
 * the newest message is drawn last, at the bottom. setData swaps in a whole list and addItem
 * prepends one message locally. Each bound holder fills in the time, the emotion-expanded text and
 * a rounded avatar.
 */
package com.zaldenix.voaseries.ui.user.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.signature.StringSignature;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.mem.EmotionDataHelper;
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import com.zaldenix.voaseries.data.model.MessageLetterContent;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder> {
    private static final String TIME_FORMAT = "MM-dd kk:mm";
    /**
     * Kept by reference: setData stores the caller's list, and addItem inserts into that same
     * list.
     */
    private List<MessageLetterContent> mData = new ArrayList<>();

    /**
     * Placeholder id used until setUserId runs. Call setUserId before data arrives so view types
     * are chosen against the real user.
     */
    private int mUserId = -233;

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public void setData(List<MessageLetterContent> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addItem(MessageLetterContent letterContent) {
        // Index 0 is the newest slot, which getReversePosition shows as the last row.
        mData.add(0, letterContent);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A message that isMessageFrom reports as coming from the current user gets the FROM
        // layout; any other message gets the TO layout.
        if (mData.get(getReversePosition(position)).isMessageFrom(mUserId)) {
            return Type.FROM;
        } else {
            return Type.TO;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        MessageViewHolder holder = null;
        switch (viewType) {
            case Type.TO:
                View v2 = inflater.inflate(R.layout.item_chatting_to, parent, false);
                holder = new ToViewHolder(v2);
                break;
            case Type.FROM:
            // Unknown view types fall back to the FROM layout, so the returned holder is never
            // null.
            default:
                View v1 = inflater.inflate(R.layout.item_chatting_from, parent, false);
                holder = new FromViewHolder(v1);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setItem(mData.get(getReversePosition(position)));
    }

    private int getReversePosition(int position) {
        // Maps display order onto the newest-first list. With 5 messages, position 0 reads index 4
        // (the oldest) and position 4 reads index 0 (the newest).
        return mData.size() - position - 1;
    }

    /**
     * The two values only need to differ from each other, because they come back to
     * onCreateViewHolder as viewType.
     */
    interface Type {
        int FROM = 233;
        int TO = 466;
    }

    /**
     * ToViewHolder and FromViewHolder add no behaviour; they differ only in the layout inflated
     * for them in onCreateViewHolder.
     */
    class ToViewHolder extends MessageViewHolder {
        public ToViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FromViewHolder extends MessageViewHolder {
        public FromViewHolder(View itemView) {
            super(itemView);
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView mTimeTv;
        ImageView mUserIv;
        TextView mContentTv;

        MessageLetterContent mItem;

        public MessageViewHolder(View itemView) {
            super(itemView);
            mTimeTv = itemView.findViewById(R.id.chatting_time_tv);
            mUserIv = itemView.findViewById(R.id.chatting_content_iv);
            mContentTv = itemView.findViewById(R.id.chatting_content_itv);
        }

        public void setItem(MessageLetterContent letterContent) {
            mItem = letterContent;

            mTimeTv.setText(letterContent.getDisplayTime(TIME_FORMAT));
            // Passes the body through EmotionDataHelper.transformMessage so that emotion codes in
            // the text are rendered.
            mContentTv.setText(
                    EmotionDataHelper
                            .getInstance()
                            .transformMessage(itemView.getContext(), letterContent.body)
            );

            // The signature from UserImageStampHelper is part of Glide's cache key, so a changed
            // stamp makes Glide reload the avatar instead of reusing the disk copy. The default
            // avatar shows while loading and on failure, and the image is rounded with radius 20.
            Glide.with(itemView.getContext())
                    .load(mItem.getUserImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .signature(new StringSignature(
                            UserImageStampHelper
                                    .getInstance()
                                    .getDefaultUserStamp()))
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .transform(new BitmapTransformation[]{new GlideRoundTransform(itemView.getContext(), 20)})
                    .into(mUserIv);
        }
    }
}
