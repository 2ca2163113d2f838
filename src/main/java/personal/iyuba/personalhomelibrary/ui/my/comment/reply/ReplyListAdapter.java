/*
 * Shows reply rows, each with an avatar, name, time, message, a VIP or non-VIP badge and an
 * optional reply button. Tapping the avatar opens the author's personal home screen. Tapping the
 * reply button forwards the row's id, grade and username to a SendMessage callback set by the
 * host. The data list is kept by reference: setData swaps it, addData appends in place, and both
 * rebind every row.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment.reply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import personal.zaldenix.personalhomelibrary.data.model.ReplyListInfo;
import personal.zaldenix.personalhomelibrary.data.model.User;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.presonalhomelibrary.R;

public class ReplyListAdapter extends RecyclerView.Adapter<ReplyListAdapter.ReplyHolder> {

    /**
     * Null until setData runs; getItemCount then reports zero, and addData needs setData first.
     */
    private List<ReplyListInfo.ReplyBean> mReplyList;

    /**
     * May stay null; clicks are ignored until a callback is set.
     */
    private SendMessage mSendMessage;

    public void setData(List<ReplyListInfo.ReplyBean> list) {
        this.mReplyList = list;
        notifyDataSetChanged();
    }

    public void addData(List<ReplyListInfo.ReplyBean> list) {
        // Appends to the very list given to setData, so the caller's list grows too.
        this.mReplyList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ReplyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ReplyHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_reply_personal,
                        viewGroup, false)
        );
    }

    @Override
    public void onBindViewHolder(ReplyHolder replyHolder, int i) {
        replyHolder.setData(mReplyList.get(i));
        replyHolder.setListener(mReplyList.get(i));
    }

    @Override
    public int getItemCount() {
        if (mReplyList != null)
            return mReplyList.size();
        return 0;
    }

    public void setSendMessage(SendMessage sendMessage) {
        this.mSendMessage = sendMessage;
    }

    public class ReplyHolder extends RecyclerView.ViewHolder {
        ImageView mImageUser;
        TextView mTextUsername;
        TextView mTextTime;
        TextView mTextMessage;
        ImageView mIvVip;
        ImageView mIvSend;

        public ReplyHolder(View itemView) {
            super(itemView);
            mImageUser = (ImageView) itemView.findViewById(R.id.image_user_round);
            mTextUsername = (TextView) itemView.findViewById(R.id.text_username);
            mTextTime = (TextView) itemView.findViewById(R.id.text_time);
            mTextMessage = (TextView) itemView.findViewById(R.id.text_message);
            mIvVip = (ImageView) itemView.findViewById(R.id.iv_vip_statues);
            mIvSend = itemView.findViewById(R.id.iv_comment);
        }

        public void setData(ReplyListInfo.ReplyBean bean) {
            // The reply button shows only for beans flagged isShowReply; beans built by the
            // fragment's conversion always hide it.
            if (bean.isShowReply) {
                mIvSend.setVisibility(View.VISIBLE);
            } else {
                mIvSend.setVisibility(View.GONE);
            }
            Glide.with(itemView.getContext())
                    .load(User.getUserImage(bean.uid))
                    .asBitmap()
                    .placeholder(R.drawable.defaultavatar_personal)
                    .transform(new CropCircleTransformation(itemView.getContext()))
                    .dontAnimate()
                    .into(mImageUser);

            mTextUsername.setText(bean.username);
            mTextTime.setText(bean.getTime());
            mTextMessage.setText(bean.message);
            // The badge is always visible and only swaps its drawable, unlike the agree list,
            // which hides it for non-VIP users.
            mIvVip.setImageDrawable(itemView.getContext().getResources().getDrawable(bean.isVip() ? R.drawable.ic_mine_vip_personal : R.drawable.ic_mine_vipnot_personal));

        }

        public void setListener(final ReplyListInfo.ReplyBean bean) {
            // mSendMessage is read at click time, so a callback set after binding still takes
            // effect for existing rows.
            mIvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSendMessage != null) {
                        mSendMessage.send(bean.id, bean.grade, bean.username);
                    }
                }
            });

            mImageUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(PersonalHomeActivity.buildIntent(itemView.getContext(), bean.uid, bean.username, 0));

                }
            });
        }
    }

    /**
     * Implemented by the host to receive the id, grade and username of the reply the user wants to
     * answer.
     */
    public interface SendMessage {
        void send(String id, String grade, String username);
    }
}
