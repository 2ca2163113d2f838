/*
 * Binds message letters to rows showing a round avatar, the sender's name with a message count, a
 * short timestamp and the last message rendered from HTML. The list is replaced by setData for a
 * fresh first page and grown by addData for later pages, each followed by a full redraw. Taps on
 * the avatar or the message area mark the letter as no longer new locally and hand it to the
 * registered listener.
 */
package com.zaldenix.voaseries.ui.user.message;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.DateFormat;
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
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import com.zaldenix.voaseries.data.model.MessageLetter;
import com.zaldenix.voaseries.manager.account.UserUtil;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

    interface OnItemClickListener {
        void onItemClick(MessageLetter messageLetter);
    }

    private OnItemClickListener mListener;
    /**
     * setData keeps the caller's list object itself, so a later addData appends into that same
     * list.
     */
    private List<MessageLetter> mData;

    public MessageAdapter() {
        mData = new ArrayList<>();
    }

    public void setOnItemClickListener(MessageAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_letter, parent, false);
        return new MessageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<MessageLetter> data) {
        mData = data;
        // A full redraw is used because the whole list may have changed.
        notifyDataSetChanged();
    }

    public void addData(List<MessageLetter> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Loads inline images of a message from the local directory by file name.
     */
    private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = Drawable.createFromPath("/mnt/sdcard/com.zaldenix.iyubaclient/comcom/" +
                    source.substring(source.lastIndexOf("/") + 1));
            if (drawable != null) {
                // Bounds are fixed at 30 by 30 and set only when a drawable could be decoded;
                // otherwise null is returned.
                drawable.setBounds(0, 0, 30, 30);
            }
            return drawable;
        }
    };

    private String replaceExpressPath(String html){
        // The lazy groups make each match end right after src=", so the fixed host prefix is
        // inserted in front of every src value, e.g. src="a.png" becomes src=" followed by the
        // prefix and then a.png.
        return html.replaceAll("(.*?)src=\"(.*?)", "$1src=\"http://cdn.example/$2");
    }

    class MessageHolder extends RecyclerView.ViewHolder {

        ImageView mPortraitIv;
        TextView mInfoTv;
        TextView mDatetimeTv;
        TextView mLastMessageTv;
        MessageLetter messageLetter;

        public MessageHolder(View itemView) {
            super(itemView);
            mPortraitIv = itemView.findViewById(R.id.image_portrait);
            mInfoTv = itemView.findViewById(R.id.text_state_info);
            mDatetimeTv = itemView.findViewById(R.id.text_datetime);
            mLastMessageTv = itemView.findViewById(R.id.text_last_message);
            mPortraitIv.setOnClickListener(this::clickItem);
            itemView.findViewById(R.id.linear_message_container).setOnClickListener(this::clickItem);
        }

        public void setItem(MessageLetter messageLetter) {
            this.messageLetter = messageLetter;
            // The src values are rewritten before parsing, then each image tag is resolved through
            // imageGetter; no tag handler is supplied.
            mLastMessageTv.setText(Html.fromHtml(replaceExpressPath(messageLetter.lastmessage),
                    imageGetter, null));

            CharSequence date;
            // datetime is in seconds and is multiplied by 1000 to milliseconds; the year is shown
            // only for letters from a different year than now.
            if (isSameYear(messageLetter.datetime * 1000L, System.currentTimeMillis())) {
                // kk yields hours 1 to 24, so midnight is shown as 24.
                date = DateFormat.format("MM-dd kk:mm", messageLetter.datetime * 1000L);
            } else {
                date = DateFormat.format("yyyy-MM-dd kk:mm", messageLetter.datetime * 1000L);
            }
            mDatetimeTv.setText(date);
            mInfoTv.setText(itemView.getContext().getString(R.string.social_message_letter_state_info,
                    messageLetter.name, messageLetter.pmnum));
            String url = UserUtil.getUserImage(messageLetter.friendid);
            // The signature comes from a shared stamp, so changing that stamp makes Glide treat
            // every cached avatar as stale and fetch it again.
            Glide.with(itemView.getContext())
                    .load(url)
                    .signature(new StringSignature(UserImageStampHelper.getInstance().getDefaultUserStamp()))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)  // 缓存源文件
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .transform(new BitmapTransformation[]{new GlideRoundTransform(itemView.getContext(), 30)})
                    .into(mPortraitIv);
        }

        void clickItem(View view) {
            if (mListener != null) {
                // The flag is cleared on the bound object only when a listener is set; the row is
                // not rebound, so its display changes only on the next data change.
                messageLetter.isnew = "0";
                mListener.onItemClick(messageLetter);
            }
        }

        private boolean isSameYear(long time1, long time2) {
            // Compares two-digit years formatted in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yy");
            Date day1 = new Date(time1);
            Date day2 = new Date(time2);
            int temp = Integer.parseInt(sdf.format(day1)) - Integer.parseInt(sdf.format(day2));
            return temp == 0;
        }

    }
}
