/*
 * RecyclerView adapter that lists text comments; each row's holder is the view of its own
 * HolderPresenter. Binding fills a row from a TextComment. Clicks on the avatar, upvote, downvote
 * and translate controls check sign-in or a locally stored vote record, then either open another
 * screen or ask the presenter to act. Presenter callbacks update the comment object but redraw the
 * row only if it still shows that same comment, because holders are reused for other positions
 * while requests are pending.
 */
package com.zaldenix.voaseries.ui.study.comment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.TextComment;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.manager.account.UserUtil;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import com.zaldenix.voaseries.ui.user.chat.ChattingActivity;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.itv.ImageTextView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 评论适配器
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.TextCommentHolder> {

    /**
     * Starts empty so getItemCount works before data arrives. setData keeps the caller's list
     * reference, so addData appends into that same list.
     */
    private List<TextComment> mComments = new ArrayList<>();

    /**
     * Local record of which comments the signed-in user has voted on; both vote handlers read and
     * write it.
     */
    private final DBManager mDBManager = DBManager.getInstance();

    public void setData(List<TextComment> comments) {
        mComments = comments;
        notifyDataSetChanged();
    }

    public void addData(List<TextComment> comments) {
        mComments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public TextCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextCommentHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(TextCommentHolder holder, int position) {
        holder.setItem(mComments.get(position));
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    /**
     * Each holder creates one presenter and attaches itself in the constructor, so results return
     * to the holder that started the request even if it has since been rebound.
     */
    class TextCommentHolder extends RecyclerView.ViewHolder implements HolderMvpView {

        ImageView mUserImage;

        ImageView mVipIv;

        TextView mTimeTv;

        TextView mUsernameTv;

        ImageView mSwitchIv;

        ImageTextView mUpvoteCountTv;

        ImageTextView mDownvoteCountTv;

        TextView mCommentBodyTv;

        /**
         * The comment bound right now. Callbacks compare it by reference to tell whether the row
         * still shows the comment a result belongs to.
         */
        protected TextComment mComment;

        private HolderPresenter mPresenter;

        /**
         * The comment a translation was requested for. It is kept apart from mComment because
         * mComment may change before the result arrives.
         */
        private TextComment mTranslateComment;

        public TextCommentHolder(View itemView) {
            super(itemView);
            mUserImage = (ImageView) itemView.findViewById(R.id.image_user_head);
            mVipIv = (ImageView) itemView.findViewById(R.id.image_vip);
            mTimeTv = (TextView) itemView.findViewById(R.id.text_time);
            mUsernameTv = (TextView) itemView.findViewById(R.id.text_username);
            mSwitchIv = (ImageView) itemView.findViewById(R.id.image_translate);
            mUpvoteCountTv = (ImageTextView) itemView.findViewById(R.id.text_upvote_count);
            mDownvoteCountTv = (ImageTextView) itemView.findViewById(R.id.text_downvote_count);
            mCommentBodyTv = (TextView) itemView.findViewById(R.id.text_body);
            mUserImage.setOnClickListener(this::clickUser);
            mUpvoteCountTv.setOnClickListener(this::clickUpvote);
            mDownvoteCountTv.setOnClickListener(this::clickDownvote);
            mSwitchIv.setOnClickListener(this::clickTranslate);
            mPresenter = new HolderPresenter();
            mPresenter.attachView(this);

            // Hidden here and never made visible again in setItem, so every row keeps it hidden.
            mDownvoteCountTv.setVisibility(View.GONE);
        }

        /**
         * Signed-in users open a chat with the comment's author; everyone else goes to sign-in.
         */
        void clickUser(View view) {
            Intent intent;
            if (AccountManager.getInstance().checkUserSignIn()) {
                intent = ChattingActivity.buildIntent(itemView.getContext(), mComment.userid, mComment.username);
            } else {
                intent = SignInUpActivity.buildIntent(itemView.getContext(), SignInUpActivity.OPTION_SIGN_IN);
            }
            itemView.getContext().startActivity(intent);
        }

        void clickUpvote(View view) {
            if (AccountManager.getInstance().checkUserSignIn()) {
                int uid = AccountManager.getInstance().getUserId();
                // A stored record for this comment id and user id means the user already voted on
                // this device. In that case no request is made and a message is shown instead.
                boolean result = mDBManager.findUpVoteRecord(mComment.id, uid);
                Timber.i("点没点过 : %s", result);
                if (!result) {
                    mPresenter.upvote(mComment, uid);
                } else {
                    showMessage("您已经评论过该条了...");
                }
            } else {
                goToLogin(itemView.getContext());
            }
        }

        void clickDownvote(View view) {
            if (AccountManager.getInstance().checkUserSignIn()) {
                int uid = AccountManager.getInstance().getUserId();
                // Checks the same record store as upvote, and onDownvoteSuccess saves into it too,
                // so a vote in either direction blocks both.
                boolean result = mDBManager.findUpVoteRecord(mComment.id, uid);
                if (!result) {
                    mPresenter.downvote(mComment, uid);
                } else {
                    showMessage("您已经评论过该条了...");
                }
            } else {
                goToLogin(itemView.getContext());
            }
        }

        /**
         * If no translation is cached yet, a translation is requested and the comment it belongs
         * to is remembered. Otherwise the body toggles between the original and translated text,
         * based on what is displayed now.
         */
        void clickTranslate(View view) {
            if (TextUtils.isEmpty(mComment.translatedStuff)) {
                mTranslateComment = mComment;
                mPresenter.translate(mComment.getShuoShuoContent());
            } else {
                String displayStuff = mCommentBodyTv.getText().toString();
                // If the displayed text equals the translation, the translation is showing, so the
                // original is put back.
                if (displayStuff.equals(mComment.translatedStuff)) {
                    mCommentBodyTv.setText(mComment.getShuoShuoContent());
                } else {
                    mCommentBodyTv.setText(mComment.translatedStuff);
                }
            }
        }

        private void goToLogin(Context context) {
            Intent intent = SignInUpActivity.buildIntent(context, SignInUpActivity.OPTION_SIGN_IN);
            context.startActivity(intent);
        }

        public void setItem(TextComment comment) {
            mComment = comment;
            String name;
            // Falls back to the numeric id when the username is empty; for example, userid 1234 is
            // shown as "1234".
            if (TextUtils.isEmpty(comment.username)) {
                name = String.valueOf(mComment.userid);
            } else {
                name = mComment.username;
            }
            mUsernameTv.setText(name);

            mTimeTv.setText(mComment.createdate);
            mUpvoteCountTv.setText(mComment.agreeCount);
            mDownvoteCountTv.setText(mComment.againstCount);

            String content = mComment.getShuoShuoContent();
            mCommentBodyTv.setText(content);

            // The translate icon shows only when the whole body is whitespace, punctuation, ASCII
            // letters or digits. For example, "Nice job!" matches and shows it, while any other
            // character hides it. An empty body never matches because of the +.
            if (content.matches("[\\s\\p{P}A-Za-z0-9]+")) {
                mSwitchIv.setVisibility(View.VISIBLE);
            } else {
                mSwitchIv.setVisibility(View.GONE);
            }

            mVipIv.setVisibility(UserUtil.isVip(comment.vip) ? View.VISIBLE : View.GONE);

            // Avatar loaded through Glide with a GlideRoundTransform given 25, caching the source
            // image on disk.
            Glide.with(itemView.getContext())
                    .load(mComment.imgsrc)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideRoundTransform(itemView.getContext(), 25))
                    .into(mUserImage);
        }

        @Override
        public void showMessage(String message) {
            ToastFactory.showShort(itemView.getContext(), message);
        }

        @Override
        public void onUpvoteSuccess(TextComment comment, int userId) {
            // The record is saved before the count is bumped, so a later click is refused. The
            // comment's count changes even if this row now shows another comment, so the value is
            // correct when that comment is bound again.
            mDBManager.saveUpVoteRecord(comment.id, userId);
            comment.increaseUpVoteCount();
            if (mComment == comment) {
                mUpvoteCountTv.setText(mComment.agreeCount);
            }
        }

        @Override
        public void onDownvoteSuccess(TextComment comment, int userId) {
            mDBManager.saveUpVoteRecord(comment.id, userId);
            // Stored in the same record store as upvotes.
            comment.increaseDownVoteCount();
            if (mComment == comment) {
                mDownvoteCountTv.setText(mComment.againstCount);
            }
        }

        @Override
        public void onTranslateResult(String result) {
            // Cached on the requested comment, so later clicks only toggle the text without a new
            // request.
            mTranslateComment.translatedStuff = result;
            if (mComment == mTranslateComment) {
                mCommentBodyTv.setText(result);
            }
        }

    }


}
