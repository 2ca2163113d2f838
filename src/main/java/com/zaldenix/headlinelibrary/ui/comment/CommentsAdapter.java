/*
 * Shows comments in a RecyclerView, one row per Comment, and each row holds a preview of the first
 * reply plus a nested list of all replies. Each row's holder builds its own
 * CommentHolderPresenter, attaches itself as the presenter's view and sends translate and upvote
 * requests to it. Results come back through onTranslateResult and onUpVoteSucceed. Expanded,
 * translated and upvoted state lives on the Comment objects, so a recycled holder redraws it from
 * the model in setItem. The adapter's uid goes with each upvote request, and a successful upvote
 * is recorded through the HLDBManager instance.
 */
package com.zaldenix.headlinelibrary.ui.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.Comment;
import com.zaldenix.headlinelibrary.data.model.ReplyComment;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import timber.log.Timber;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentHolder> {

    /**
     * After setData the adapter holds the caller's list itself rather than a copy, so a later
     * addData appends into that same list.
     */
    private List<Comment> mData = new ArrayList<>();
    /**
     * User id passed to upVoteComment and saved with each successful like through saveClickZan.
     */
    private int uid;
    private HLDBManager manager;

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<Comment> data) {
        // Replaces the whole list and redraws every row; there is no per-item diffing.
        this.mData = data;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addData(List<Comment> data) {
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    public CommentsAdapter(int uid) {
        this.uid = uid;
        this.manager = HLDBManager.getInstance();
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.headline_item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, final int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * While null, taps on a row body are ignored.
     */
    private OnItemClickListener mListener;

    public void setItemClickListener(OnItemClickListener l) {
        this.mListener = l;
    }

    /**
     * Non-static inner class so the holder can reach the adapter's uid, manager and mListener.
     */
    class CommentHolder extends RecyclerView.ViewHolder implements CommentHolderMvpView {
        ImageView user_pic, user_vip, iv_trans;
        TextView user_name, user_time, user_content, comment_like_count, comment_more, comment_one_pos, comment_one_usn, comment_one_con, comment_one_tim;
        LinearLayout comment_show_lin;
        RecyclerView comment_more_list;
        private ReplyAdapter mAdapter;
        private CommentHolderPresenter mPresenter;
        private Comment comment;

        public CommentHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            this.user_pic = itemView.findViewById(R.id.user_pics);
            this.user_name = itemView.findViewById(R.id.comment_item_usernames);
            this.user_vip = itemView.findViewById(R.id.comment_user_vips);
            this.user_content = itemView.findViewById(R.id.comment_item_contents);
            this.user_time = itemView.findViewById(R.id.comment_item_sendtimes);
            this.comment_more = itemView.findViewById(R.id.get_mores);
            this.comment_more_list = itemView.findViewById(R.id.more_comments);
            this.comment_like_count = itemView.findViewById(R.id.comment_like_counts);
            this.comment_show_lin = itemView.findViewById(R.id.comment_show_lin);
            this.comment_one_pos = itemView.findViewById(R.id.comment_positions);
            this.comment_one_usn = itemView.findViewById(R.id.comment_names);
            this.comment_one_con = itemView.findViewById(R.id.comment_contents);
            this.comment_one_tim = itemView.findViewById(R.id.comment_citem_sendtime);
            this.iv_trans = itemView.findViewById(R.id.iv_trans);
            // These listeners are bound once per holder, but they act on this.comment, which
            // setItem reassigns on every bind. A tap therefore always targets the comment
            // currently shown.
            this.iv_trans.setOnClickListener(this::transContent);
            itemView.findViewById(R.id.linear_container).setOnClickListener(this::clickItem);
            this.comment_more.setOnClickListener(this::clickMore);
            this.comment_like_count.setOnClickListener(this::clickLike);
            // One presenter per holder, attached for the holder's whole lifetime rather than per
            // bind.
            mPresenter = new CommentHolderPresenter();
            mPresenter.attachView(this);
            comment_more_list.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // The nested adapter is created once per holder; each bind that expands the replies
            // swaps its data instead of building a new adapter.
            mAdapter = new ReplyAdapter();
            comment_more_list.setAdapter(mAdapter);
        }

        @SuppressLint("SetTextI18n")
        private void setFirstReply() {
            // Reads replies.get(0), so it expects at least one reply. It runs from setItem only
            // when hasReply() holds, and from clickMore, whose button setItem shows only for more
            // than one reply.
            ReplyComment replyComment = comment.replies.get(0);
            comment_one_tim.setText(replyComment.createDate);
            comment_one_usn.setText(replyComment.getUsername() + ":");
            // Fixed to 1 because this is always the first reply, matching the 1-based numbering in
            // ReplyAdapter.
            comment_one_pos.setText("1");
            comment_one_con.setText(replyComment.shuoShuo);
        }

        private void setReplyPart() {
            // When expanded, the single-reply preview is hidden and the full list is shown with
            // the collapse label. When collapsed, only the first reply is previewed under the
            // expand label.
            if (comment.isshowmore) {
                comment_show_lin.setVisibility(View.GONE);
                comment_more.setText("点击收起");
                comment_more_list.setVisibility(View.VISIBLE);
                mAdapter.setData(comment.replies);
            } else {
                comment_show_lin.setVisibility(View.VISIBLE);
                setFirstReply();
                comment_more.setText("点击显示更多评论");
                comment_more_list.setVisibility(View.GONE);
            }
        }

        private void setUpVotePart() {
            comment_like_count.setText(String.valueOf(comment.agreeCount));
            // The icon reflects whether this comment is already upvoted; isselectzan is set to
            // true in onUpVoteSucceed.
            int zanResId = comment.isselectzan ? R.drawable.headline_comment_upvote_selected : R.drawable.headline_comment_upvote_unselected;
            // Arguments are left, top, right, bottom, so the icon sits to the right of the count.
            comment_like_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, zanResId, 0);
        }

        @SuppressLint("SetTextI18n")
        public void setItem(Comment comment) {
            this.comment = comment;
            // Falls back to Userid when UserName is null or empty.
            user_name.setText(TextUtils.isEmpty(comment.UserName) ? comment.Userid : comment.UserName);
            user_time.setText(comment.CreateDate);
            user_content.setText(comment.ShuoShuo);
            // Each bind resets translation, so a recycled row always starts on the original text
            // and the untranslated icon.
            comment.isTrans = false;
            iv_trans.setImageResource(R.drawable.headline_ic_ch_en);
            // Exactly "0" hides the badge and uses the plain name color; any other value shows the
            // badge and the highlight color.
            if (comment.vip.equals("0")) {
                user_vip.setVisibility(View.GONE);
                user_name.setTextColor(Color.parseColor("#505050"));
            } else {
                user_vip.setVisibility(View.VISIBLE);
                user_name.setTextColor(Color.parseColor("#E2AF48"));
            }
            Timber.i("comment img src: %s", comment.ImgSrc);
            // Loads the avatar as a circle-cropped bitmap, with a loading placeholder and an error
            // image if the load fails.
            Glide.with(itemView.getContext())
                    .load(comment.ImgSrc)
                    .asBitmap()
                    .placeholder(R.drawable.headline_loading)
                    .error(R.drawable.headline_failed)
                    .transform(new CropCircleTransformation(itemView.getContext()))
                    .into(user_pic);
            setUpVotePart();
            // Three cases follow. With more than one reply, the toggle shows and setReplyPart
            // picks preview or list. With exactly one, only the preview shows. With none, the
            // whole reply area is hidden. Example: three replies, collapsed, shows reply 1 and the
            // expand label; a tap on it lists all three.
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

        void transContent(View view) {
            // Going back to the original is local and needs no request; only the forward direction
            // asks the presenter, always with "tochinese".
            if (comment.isTrans) {
                user_content.setText(comment.ShuoShuo);
                iv_trans.setImageResource(R.drawable.headline_ic_ch_en);
                comment.isTrans = false;
            } else {
                mPresenter.translate(comment, "tochinese");
            }

        }

        void clickItem(View view) {
            if (mListener != null) {
                mListener.onItemClick(comment);
            }
        }

        void clickMore(View view) {
            // The flag is stored on the model, so the expanded state survives recycling and
            // rebinding.
            comment.isshowmore = !comment.isshowmore;
            setReplyPart();
        }

        void clickLike(View view) {
            // Only an un-voted comment sends a request; a second tap after success does nothing,
            // and there is no path to withdraw a vote.
            if (!comment.isselectzan) {
                mPresenter.upVoteComment(comment, uid);
            }
        }

        @Override
        public void showMessage(String message) {
            Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUpVoteSucceed(Comment comment, int uid) {
            // Persists the like keyed by uid and comment id, then updates the model's flag and
            // count. This happens even if the row has moved on, so the next bind shows the new
            // state.
            manager.saveClickZan(String.valueOf(uid), comment.id);
            comment.isselectzan = true;
            comment.agreeCount++;
            // Identity check: the holder may have been rebound to another comment while the
            // request was running, and only then is the redraw skipped.
            if (this.comment == comment) {
                setUpVotePart();
            }
        }

        @Override
        public void onTranslateResult(Comment comment, String bean) {
            // Assumes the item view's context is an Activity. A result is dropped if that Activity
            // is destroyed or if the holder now shows a different comment.
            if (((Activity) itemView.getContext()).isDestroyed() || this.comment != comment) {
                return;
            }
            comment.isTrans = true;
            iv_trans.setImageResource(R.drawable.headline_ic_en_ch);

            user_content.setText(bean);
        }
    }

    /**
     * Receives the Comment of the tapped row; set through setItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(Comment comment);
    }
}
