/*
 * Binds Comment objects to rows of item_comment. Each row shows the author, avatar, VIP state,
 * text, the linked title, an upvote count, and either the first reply or the full reply list. Each
 * Holder owns its own HolderPresenter for upvoting and for loading the linked Voa, and reacts
 * through HolderMvpView. The reply-expansion flag and the upvote state live on the Comment itself,
 * so they survive rows being recycled and bound again. The user id passed to the constructor is
 * sent with every upvote and stored in the local upvote record.
 */
package com.zaldenix.voaseries.ui.comment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.Comment;
import com.zaldenix.voaseries.data.model.ReplyComment;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.ChangeHoldPlayEvent;
import com.zaldenix.voaseries.event.PlayOneInListEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.study.StudyActivity2;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;
import com.zaldenix.voaseries.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.Holder> {

    /**
     * Starts as an empty list so getItemCount and clear work before the first setData call.
     */
    private List<Comment> mData = new ArrayList<>();
    private OnItemClickListener mListener;
    private final DBManager mDBManager = DBManager.getInstance();
    private int uid;

    public CommentsAdapter(int uid) {
        this.uid = uid;
    }

    public void setData(List<Comment> data) {
        // Keeps the given list itself, not a copy, so later addData and clear calls also change
        // the caller's list.
        mData = data;
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addData(List<Comment> data) {
        // Appends a further page after the current rows, then redraws the whole list rather than
        // only the new range.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.setItem(mData.get(position));
    }

    /**
     * Receives the bound comment when the row's container is clicked; clicks are ignored while no
     * listener is set.
     */
    public interface OnItemClickListener {
        void onItemClick(Comment comment);
    }

    /**
     * Holds one row's views and its presenter; the comment field always points to the comment last
     * bound by setItem, which the click handlers and callbacks act on.
     */
    class Holder extends RecyclerView.ViewHolder implements HolderMvpView {
        ImageView user_pic;      //用户头像
        TextView mUsernameTv;    //用户昵称
        ImageView user_vip;      //VIP标志
        TextView user_content;   //评论内容
        TextView user_time;      //评论时间
        TextView comment_more;   //“更多”展开或关闭
        RecyclerView comment_more_list;     //第一行评论下的回复列表
        TextView comment_like_count;     //点赞计数
        ImageView mUpvoteIv;    //点赞图标
        LinearLayout comment_show_lin;      //显示评论下第一条回复的容器
        TextView comment_one_pos;      //第一行评论回复位置（第一行是第一条回复）
        TextView comment_one_usn;      //第一行评论回复用户名字
        TextView comment_one_con;      //第一行评论回复评论内容
        TextView comment_one_tim;      //第一行评论回复时间
        TextView mTitleTv;   //当前关联的原文
        /**
         * Name colours for ordinary and VIP authors, parsed once per holder rather than on every
         * bind.
         */
        int nameColor;
        int nameVIPColor;
        private HolderPresenter mPresenter;
        private ReplyAdapter mAdapter;

        Comment comment;

        public Holder(View itemView) {
            super(itemView);
            user_pic = (ImageView) itemView.findViewById(R.id.image_user);
            mUsernameTv = (TextView) itemView.findViewById(R.id.text_username);
            user_vip = (ImageView) itemView.findViewById(R.id.image_vip);
            user_content = (TextView) itemView.findViewById(R.id.text_content);
            user_time = (TextView) itemView.findViewById(R.id.text_time);
            comment_more = (TextView) itemView.findViewById(R.id.text_action);
            comment_more_list = (RecyclerView) itemView.findViewById(R.id.recycler);
            comment_like_count = (TextView) itemView.findViewById(R.id.text_up_vote_counts);
            mUpvoteIv = (ImageView) itemView.findViewById(R.id.image_upvote);
            comment_show_lin = (LinearLayout) itemView.findViewById(R.id.linear_first_reply_container);
            comment_one_pos = (TextView) itemView.findViewById(R.id.text_first_reply_order);
            comment_one_usn = (TextView) itemView.findViewById(R.id.text_first_reply_username);
            comment_one_con = (TextView) itemView.findViewById(R.id.text_first_reply_content);
            comment_one_tim = (TextView) itemView.findViewById(R.id.text_first_reply_time);
            mTitleTv = itemView.findViewById(R.id.text_title);

            itemView.findViewById(R.id.linear_container).setOnClickListener(v -> clickItem(v));
            comment_more.setOnClickListener(v -> clickMore(v));
            comment_like_count.setOnClickListener(v -> clickUpVote(v));
            mTitleTv.setOnClickListener(v -> clickTitle(v));

            nameColor = Color.parseColor("#505050");
            nameVIPColor = Color.parseColor("#e2af48");

            // Each holder has its own presenter, attached for the holder's lifetime, so an answer
            // to an upvote or title request comes back to the holder that sent it.
            mPresenter = new HolderPresenter();
            mPresenter.attachView(this);

            // The nested list and its ReplyAdapter are created once per holder and only refilled
            // on bind.
            comment_more_list.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            mAdapter = new ReplyAdapter();
            comment_more_list.setAdapter(mAdapter);
        }

        //设置评论下第一条回复的内容
        private void setFirstReply() {
            // Callers reach this only when the comment has at least one reply; with an empty list,
            // get(0) would throw.
            ReplyComment firstReply = comment.replies.get(0);
            comment_one_tim.setText(firstReply.createDate);
            comment_one_usn.setText(firstReply.getUsername() + ":");
            // The order label is always 1, because only the first reply appears in this inline
            // line.
            comment_one_pos.setText("1");
            comment_one_con.setText(firstReply.shuoshuo);
        }

        //设置评论下所有回复的内容
        private void setReplyPart() {
            // Expanded state hides the inline first reply, shows every reply in the nested list
            // and sets the button to the close text; collapsed state shows only the first reply
            // and the "more" text.
            if (comment.isshowmore) {
                comment_show_lin.setVisibility(View.GONE);
                comment_more.setText(itemView.getResources().getString(R.string.close));
                comment_more_list.setVisibility(View.VISIBLE);
                mAdapter.setData(comment.replies);
            } else {
                comment_show_lin.setVisibility(View.VISIBLE);
                setFirstReply();
                comment_more.setText(itemView.getResources().getString(R.string.more_dot));
                comment_more_list.setVisibility(View.GONE);
            }
        }

        private void setUpVotePart() {
            comment_like_count.setText(String.valueOf(comment.agreeCount));
            // The icon's selected state marks whether this user has already upvoted the comment.
            mUpvoteIv.setSelected(comment.isselectzan);
        }

        public void setItem(Comment comment) {
            this.comment = comment;
            // Falls back to the user id when the username is null or empty.
            mUsernameTv.setText(TextUtils.isEmpty(comment.username) ? comment.userId : comment.username);
            user_time.setText(comment.createDate);
            user_content.setText(comment.shuoshuo);
            mTitleTv.setText(itemView.getResources().getString(R.string.original_text_info, comment.title));
            // Any vip value other than "0" counts as VIP and switches both the badge and the name
            // colour.
            if (comment.vip.equals("0")) {
                user_vip.setVisibility(View.GONE);
                mUsernameTv.setTextColor(nameColor);
            } else {
                user_vip.setVisibility(View.VISIBLE);
                mUsernameTv.setTextColor(nameVIPColor);
            }
            // Loads the avatar through GlideRoundTransform with the value 18, showing the default
            // avatar while loading and on failure.
            Glide.with(itemView.getContext()).load(comment.imgSrc)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.imooc_default_avatar)
                    .error(R.drawable.imooc_default_avatar)
                    .transform(new GlideRoundTransform(itemView.getContext(), 18))
                    .into(user_pic);
            setUpVotePart();
            //按回复数量设置回复部分的显示
            if (comment.hasReply()) {
                if (comment.replies.size() > 1) {
                    comment_more.setVisibility(View.VISIBLE);
                    setReplyPart();
                } else {
                    comment_more.setVisibility(View.GONE);
                    comment_more_list.setVisibility(View.GONE);
                    comment_show_lin.setVisibility(View.VISIBLE);
                    setFirstReply();
                }
            } else {
                comment_show_lin.setVisibility(View.GONE);
                comment_more.setVisibility(View.GONE);
                comment_more_list.setVisibility(View.GONE);
            }
        }

        private void clickItem(View view) {
            if (mListener != null) {
                mListener.onItemClick(comment);
            }
        }

        private void clickMore(View view) {
            //切换显示
            comment.isshowmore = !comment.isshowmore;
            setReplyPart();
        }

        private void clickUpVote(View view) {
            // Once the comment is marked as upvoted, further clicks send nothing; the click target
            // is the count text, not the icon.
            if (!comment.isselectzan) {
                mPresenter.upVoteComment(comment, uid);
            }
        }

        private void clickTitle(View view) {
            mPresenter.getVoa(comment);
        }

        @Override
        public void showMessage(String message) {
            Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUpVoteComplete(Comment comment, int uid) {
            // Records the upvote locally, so that CommentsPresenter marks this comment as upvoted
            // the next time a list is loaded.
            mDBManager.saveUpVoteRecord(comment.id, uid);
            comment.isselectzan = true;
            comment.agreeCount++;
            // The request can finish after this holder has been bound to another comment. The
            // Comment object is still updated, so it shows the new count when bound again, but the
            // views are refreshed only if they still show it.
            if (this.comment == comment) {
                setUpVotePart();
            }
        }

        @Override
        public void onVoaTitleLoaded(Voa voa) {
            // Wraps the loaded Voa in a one-element list with index 0 and posts it after starting
            // StudyActivity2, so the study screen receives it through EventBus rather than through
            // the intent.
            List<Voa> voas = new ArrayList<>();
            voas.add(voa);
            PlayOneInListEvent<Voa> event = new PlayOneInListEvent<>(voas, 0);

            if (AppUtil.isVideo() && !TextUtils.isEmpty("")) {
                EventBus.getDefault().post(new ChangeHoldPlayEvent(!AccountManager.getInstance().isVip()));
            }
            Intent intent = StudyActivity2.buildIntent(itemView.getContext());

            itemView.getContext().startActivity(intent);
            EventBus.getDefault().post(event);
        }
    }
}
