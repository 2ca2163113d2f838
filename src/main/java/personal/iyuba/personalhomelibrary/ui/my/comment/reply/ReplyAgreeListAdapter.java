/*
 * Shows a list of users who agreed with an item. Each row has a round avatar loaded by user id,
 * the username, a bio line and a VIP badge, and tapping the avatar opens that user's personal home
 * screen. The list is kept by reference: setData swaps it, addData appends to it in place, and
 * both call notifyDataSetChanged so every visible row rebinds.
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

import personal.zaldenix.personalhomelibrary.data.model.DoingAgreeItem;
import personal.zaldenix.personalhomelibrary.data.model.User;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.presonalhomelibrary.R;

public class ReplyAgreeListAdapter extends RecyclerView.Adapter<ReplyAgreeListAdapter.ReplyHolder> {
    /**
     * Null until setData runs, and getItemCount then reports zero; addData needs setData first,
     * since it appends to this reference.
     */
    private List<DoingAgreeItem> mReplyList;

    public void setData(List<DoingAgreeItem> list) {
        // Keeps the caller's list object itself, so later addData calls grow that same list.
        this.mReplyList = list;
        notifyDataSetChanged();
    }

    public void addData(List<DoingAgreeItem> bean) {
        this.mReplyList.addAll(bean);
        notifyDataSetChanged();
    }

    @Override
    public ReplyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ReplyHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_reply_agree_personal,
                        viewGroup, false)
        );
    }

    @Override
    public void onBindViewHolder(ReplyHolder replyHolder, int i) {
        // Data and click listener are both taken from position i, so a recycled holder gets both
        // replaced for its new row.
        replyHolder.setData(mReplyList.get(i));
        replyHolder.setListener(mReplyList.get(i));
    }

    @Override
    public int getItemCount() {
        if (mReplyList != null)
            return mReplyList.size();
        return 0;
    }

    public class ReplyHolder extends RecyclerView.ViewHolder {
        ImageView mImageUser;
        TextView mTextUsername;
        TextView mTextMessage;
        ImageView mIvVip;

        public ReplyHolder(View itemView) {
            super(itemView);
            mImageUser = (ImageView) itemView.findViewById(R.id.image_user_round);
            mTextUsername = (TextView) itemView.findViewById(R.id.text_username);
            mTextMessage = (TextView) itemView.findViewById(R.id.text_message);
            mIvVip = (ImageView) itemView.findViewById(R.id.iv_vip_statues);
        }

        public void setData(DoingAgreeItem bean) {
            // The avatar URL is built from the uid; the placeholder shows until it loads, and the
            // image is cropped to a circle without a fade, so rebinding recycled rows does not
            // flicker.
            Glide.with(itemView.getContext())
                    .load(User.getUserImage(bean.uid))
                    .asBitmap()
                    .placeholder(R.drawable.defaultavatar_personal)
                    .transform(new CropCircleTransformation(itemView.getContext()))
                    .dontAnimate()
                    .into(mImageUser);

            mTextUsername.setText(bean.username);
            mTextMessage.setText(bean.bio);

            // The badge is shown or set to GONE on every bind, because a reused holder would
            // otherwise keep the previous row's state.
            if (bean.isVip()) {
                mIvVip.setVisibility(View.VISIBLE);
                mIvVip.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_mine_vip_personal));
            } else {
                mIvVip.setVisibility(View.GONE);
            }
        }

        public void setListener(final DoingAgreeItem bean) {

            // A new listener on each bind replaces the one left from the holder's previous row.
            mImageUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(PersonalHomeActivity.buildIntent(itemView.getContext(), bean.uid, bean.username, 0));

                }
            });
        }
    }
}
