/*
 * Keeps one list of MessageBean in display order, oldest at index 0. setData replaces it with a
 * first page and records the newest id, and addItem puts older pages on top. The row's side, mine
 * or other, comes from isMessageFrom against the uid given to setUserId. ChatHolder binds each
 * message by its type, wiring clicks to a video app, the shared Player or GalleryActivity, and
 * long presses to the ClickInterface for mentions and withdrawals.
 */
package personal.iyuba.personalhomelibrary.ui.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.play.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import personal.iyuba.personalhomelibrary.ui.gallery.GalleryActivity;
import personal.iyuba.presonalhomelibrary.R;
import personal.zaldenix.personalhomelibrary.data.model.GroupShareBean;
import personal.zaldenix.personalhomelibrary.data.model.MessageBean;

/**
 * 聊天记录：服务器按新到旧给出一页，这里按旧到新排，自己的消息靠右。
 * 消息类型与发送时一致：0 文字，1 视频，2 语音，3 图片，5 文章，7 位置。
 * 长按别人的头像 @ 他；长按自己两分钟内的消息可以撤回。
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {

    /**
     * photoLong receives the shown name and sender id of another user's message; withDraw receives
     * the ids of one's own message and its current adapter position.
     */
    public interface ClickInterface {
        void photoLong(String name, int fromId);

        void withDraw(int fromUid, int toUid, int groupId, int id, int position);
    }

    private static final int TYPE_OTHER = 0;
    private static final int TYPE_MINE = 1;

    /**
     * Oldest first; pages arrive newest first and are reversed on the way in.
     */
    private final List<MessageBean> mList = new ArrayList<>();
    /**
     * While null, voice messages do nothing on click.
     */
    private Player mPlayer;
    private ClickInterface mInterface;
    private int mUserId;
    private String mFriendName;
    private String mFlag;
    /** 最新一条消息的 id，用来判断轮询到的页是否有新消息 */
    private int mMessageId;

    public void setPlayer(Player player) {
        this.mPlayer = player;
    }

    public void setInterface(ClickInterface clickInterface) {
        this.mInterface = clickInterface;
    }

    /**
     * Call before data is bound: the uid picks the layout and the long-press actions, and the
     * friend name fills in missing names on other users' messages.
     */
    public void setUserId(int uid, String friendName) {
        this.mUserId = uid;
        this.mFriendName = friendName;
    }

    /** 第一页：换掉全部记录 */
    public void setData(List<MessageBean> newestFirst, String flag) {
        this.mFlag = flag;
        mList.clear();
        // Read before reversing, because the newest message comes first in the server page; an
        // empty page gives 0.
        mMessageId = newestFirst.isEmpty() ? 0 : newestFirst.get(0).id;
        // Copied so reversing leaves the caller's list alone. E.g. ids [9, 8, 7] leave mMessageId
        // at 9 and the list as [7, 8, 9].
        List<MessageBean> page = new ArrayList<>(newestFirst);
        Collections.reverse(page);
        mList.addAll(page);
        notifyDataSetChanged();
    }

    /** 更早的一页：加在最上面 */
    public void addItem(List<MessageBean> newestFirst) {
        // With [7, 8, 9] shown, page [6, 5, 4] makes [4, 5, 6, 7, 8, 9] and only rows 0 to 2 are
        // reported inserted; mMessageId is left alone because these messages are older.
        List<MessageBean> page = new ArrayList<>(newestFirst);
        Collections.reverse(page);
        mList.addAll(0, page);
        notifyItemRangeInserted(0, page.size());
    }

    public int getMessageId() {
        return mMessageId;
    }

    public int getListSize() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Mine and other use different layouts, so a holder is reused only for rows of the same
        // side.
        return mList.get(position).isMessageFrom(mUserId) ? TYPE_MINE : TYPE_OTHER;
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MINE ? R.layout.item_chat_mine_personal : R.layout.item_chat_other_personal;
        return new ChatHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        holder.setItem(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ChatHolder extends RecyclerView.ViewHolder {
        ImageView mUserIv;
        TextView mNameTv;
        TextView mTimeTv;
        TextView mContentTv;
        ImageView mPictureIv;

        ChatHolder(View itemView) {
            super(itemView);
            mUserIv = itemView.findViewById(R.id.image_user);
            mNameTv = itemView.findViewById(R.id.user_name);
            mTimeTv = itemView.findViewById(R.id.text_time);
            mContentTv = itemView.findViewById(R.id.text_message);
            mPictureIv = itemView.findViewById(R.id.iv_photo);
        }

        /**
         * Holders are recycled, so the picture's visibility and the click listeners are reset
         * before the type branch sets them again.
         */
        void setItem(final MessageBean bean) {
            final Context context = itemView.getContext();
            boolean mine = bean.isMessageFrom(mUserId);
            mTimeTv.setText(bean.getTime());
            // Without a sender name, own messages show none and others show the friend name.
            String name = TextUtils.isEmpty(bean.fromUName) ? (mine ? "" : mFriendName) : bean.fromUName;
            mNameTv.setText(name);
            Glide.with(context).load(bean.fromUImage).placeholder(R.drawable.defaultavatar_personal)
                    .dontAnimate().into(mUserIv);

            mPictureIv.setVisibility(View.GONE);
            mPictureIv.setOnClickListener(null);
            mContentTv.setOnClickListener(null);
            switch (bean.types) {
                case 1:
                    mContentTv.setText("[视频] 点击观看");
                    showPicture(bean.getThumbVideoUrl());
                    View.OnClickListener play = v -> context.startActivity(
                            new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(bean.getVideoUrl()), "video/*"));
                    mContentTv.setOnClickListener(play);
                    mPictureIv.setOnClickListener(play);
                    break;
                case 2:
                    mContentTv.setText("[语音] 点击播放");
                    mContentTv.setOnClickListener(v -> {
                        if (mPlayer != null && !TextUtils.isEmpty(bean.url)) {
                            mPlayer.startToPlay(bean.url);
                        }
                    });
                    break;
                case 3:
                    mContentTv.setText("[图片]");
                    showPicture(bean.getImage());
                    mPictureIv.setOnClickListener(v -> {
                        // Opens the gallery with just this image, at index 0.
                        List<GroupShareBean> images = new ArrayList<>();
                        images.add(new GroupShareBean(bean.getImage(), bean.id));
                        context.startActivity(GalleryActivity.getIntent(context, images, 0));
                    });
                    break;
                case 5:
                    mContentTv.setText("[文章] " + (TextUtils.isEmpty(bean.note) ? "" : bean.note));
                    showPicture(bean.getImage());
                    break;
                case 7:
                    mContentTv.setText("[位置] " + (TextUtils.isEmpty(bean.note) ? "" : bean.note));
                    break;
                // Type 0 and any type not listed show the note as plain text.
                default:
                    mContentTv.setText(bean.note);
                    break;
            }

            if (!mine) {
                mUserIv.setOnLongClickListener(v -> {
                    if (mInterface != null) {
                        // Passes the name as shown, so the friend-name fallback also applies to
                        // the mention.
                        mInterface.photoLong(name, bean.fromUid);
                    }
                    return true;
                });
                mContentTv.setOnLongClickListener(null);
            } else {
                mUserIv.setOnLongClickListener(null);
                mContentTv.setOnLongClickListener(v -> {
                    // The two-minute test runs at press time, so a message that ages past it while
                    // on screen is refused; the press is consumed either way.
                    if (bean.withinTwoMin() && mInterface != null) {
                        // getAdapterPosition is read when the confirm button is tapped, so it
                        // counts rows added since binding, e.g. 10 older messages put on top shift
                        // it by 10.
                        new AlertDialog.Builder(context)
                                .setMessage("撤回这条消息？")
                                .setPositiveButton("撤回", (d, w) -> mInterface.withDraw(bean.fromUid, bean.toUid,
                                        bean.toGroupid, bean.id, getAdapterPosition()))
                                .setNegativeButton("取消", null)
                                .show();
                    }
                    return true;
                });
            }
        }

        /**
         * An empty URL leaves the picture hidden, as setItem set it to GONE.
         */
        private void showPicture(String url) {
            if (!TextUtils.isEmpty(url)) {
                mPictureIv.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext()).load(url).placeholder(R.drawable.loading_personal)
                        .dontAnimate().into(mPictureIv);
            }
        }
    }
}
