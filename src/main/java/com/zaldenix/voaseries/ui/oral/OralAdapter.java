/*
 * Binds OralStuff works to list rows that show the author avatar, date, upvote count, the article
 * title and image, and a tappable voice comment. All rows share one injected Player, and the
 * adapter-level mPlayingWork marks which work's audio was started. Each row's state listener uses
 * that marker to flip the work's isAudioCommentPlaying flag and animate the play icon. Each row
 * owns a HolderPresenter for upvoting and for fetching the Voa that opens the study screen.
 */
package com.zaldenix.voaseries.ui.oral;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.zaldenix.module.toolbox.DensityUtil;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.db.DBManager;
import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import com.zaldenix.voaseries.data.model.OralStuff;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.ChangeHoldPlayEvent;
import com.zaldenix.voaseries.event.PauseEvent;
import com.zaldenix.voaseries.event.PlayOneInListEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.manager.account.UserUtil;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import com.zaldenix.voaseries.ui.study.StudyActivity2;
import com.zaldenix.voaseries.ui.widget.Edge;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;
import com.zaldenix.voaseries.ui.widget.RoundEdgeDrawable;
import com.zaldenix.voaseries.ui.widget.RoundEdgeTransform;
import com.zaldenix.voaseries.util.AppUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class OralAdapter extends RecyclerView.Adapter<OralAdapter.OralHolder> {

    /**
     * setData stores the list it is given itself, not a copy, so clear and addData change that
     * same list.
     */
    private List<OralStuff> mData = new ArrayList<>();
    private Player mPlayer;

    /**
     * Work whose voice comment was last started. It is null when nothing was started or after
     * playback reported a stop, which lets the next tap start any item.
     */
    private OralStuff mPlayingWork;

    private final DBManager mDBManager = DBManager.getInstance();

    public void setPlayer(Player player) {
        mPlayer = player;
    }

    public void setData(List<OralStuff> data) {
        // If the player reports a playback state, it is reset before the rows are replaced.
        if (mPlayer != null && mPlayer.isInPlayingBackState()) {
            mPlayer.reset();
        }

        mData = data;
        notifyDataSetChanged();
    }

    public void clear() {
        if (mPlayer != null && mPlayer.isInPlayingBackState()) {
            mPlayer.reset();
        }

        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without resetting the player, so audio that is already playing is not interrupted by
     * loading more pages.
     */
    public void addData(List<OralStuff> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public OralAdapter.OralHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OralHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_oral, parent, false));
    }

    @Override
    public void onBindViewHolder(OralAdapter.OralHolder holder, int position) {
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Acts as both the row view and the HolderMvpView, so its own HolderPresenter reports upvote
     * and title results straight back to the row that asked.
     */
    class OralHolder extends RecyclerView.ViewHolder implements HolderMvpView {

        private final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
        ImageView mUserIv, mTitleIv, mUpvoteIv, mBodyIv;

        HolderPresenter mPresenter;

        TextView mUsernameTv, mTimeTv, mTitleTv, mUpvoteCountTv;

        /**
         * Item currently bound to this row; it changes each time the recycled row is rebound.
         */
        OralStuff mWork;

        /**
         * Registered on the shared player whenever this row starts playback or is bound to the
         * playing work, so the row the player was last given drives the updates.
         */
        private OnStateChangeListener mListener = new OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {

                switch (state) {
                    // playing
                    case State.PLAYING:
                        // If this row still shows the playing work, its icon animation starts.
                        // Otherwise this row now shows another item, so only the work's flag is
                        // set, and setItem reads that flag on a later bind.
                        if (mWork == mPlayingWork) {
                            mWork.isAudioCommentPlaying = true;
                            ((AnimationDrawable)mBodyIv.getDrawable()).start();
                        } else {
                            mPlayingWork.isAudioCommentPlaying = true;
                        }
                        break;
                    // playback stopped
                    case State.ERROR:
                    case State.PAUSED:
                    case State.INTERRUPTED:
                    case State.COMPLETED:
                        if (mWork == mPlayingWork) {
                            mWork.isAudioCommentPlaying = false;

                            AnimationDrawable animationDrawable = (AnimationDrawable)mBodyIv.getDrawable();
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        } else {
                            mPlayingWork.isAudioCommentPlaying = false;
                        }
                        // Clearing the marker after any stop state lets clickPlayVoiceComment take
                        // its first branch on the next tap.
                        mPlayingWork = null;
                        break;
                    default:
                        break;
                }
            }
        };

        public OralHolder(View itemView) {
            super(itemView);

            mUserIv = itemView.findViewById(R.id.image_user);
            mUsernameTv = itemView.findViewById(R.id.text_username);
            mTimeTv = itemView.findViewById(R.id.text_time);
            mUpvoteIv = itemView.findViewById(R.id.image_upvote);
            mUpvoteCountTv = itemView.findViewById(R.id.text_upvote_count);
            mBodyIv = itemView.findViewById(R.id.image_body);
            mTitleIv = itemView.findViewById(R.id.image_title);

            mTitleTv = itemView.findViewById(R.id.text_title);
            // Both the title text and the title image lead to the same Voa lookup.
            mTitleTv.setOnClickListener(this::clickTitle);
            mTitleIv.setOnClickListener(this::clickTitle);

            mUpvoteIv.setOnClickListener(this::clickUpvote);
            itemView.findViewById(R.id.body_container)
                    .setOnClickListener(this::clickPlayVoiceComment);

            mPresenter = new HolderPresenter();
            // Attached once when the row is created, since RecyclerView reuses rows rather than
            // building one for each item.
            mPresenter.attachView(this);

            mTitleTv.setBackground(
                    new RoundEdgeDrawable(
                            Color.parseColor("#F2F4F5"),
                            DensityUtil.dp2px(itemView.getContext(), 8.0F),
                            Edge.RIGHT));
        }

        public void setItem(OralStuff work) {
            mWork = work;

            String name;
            // A missing or empty username falls back to the numeric user id, so userId 1234 shows
            // as "1234".
            if (TextUtils.isEmpty(work.username)) {
                name = String.valueOf(work.userId);
            } else {
                name = work.username;
            }

            mUsernameTv.setText(name);
            mTimeTv.setText(work.createDate);
            mUpvoteCountTv.setText(String.valueOf(work.agreeCount));
            mTitleTv.setText(itemView.getResources().getString(R.string.original_text_info, work.title));

            String url = UserUtil.getUserImage(work.userId);

            //set animation for play button
            if (mWork.isAudioCommentPlaying) {
                ((AnimationDrawable)mBodyIv.getDrawable()).start();

                // When a recycled row is bound to the playing work, the listener moves to this row
                // so later stop events reset the icon it now shows.
                mPlayer.setOnStateChangeListener(mListener);
            } else {
                // A non-playing item gets the first animation frame, which clears any animation
                // left from the item this row showed before.
                AnimationDrawable animationDrawable = (AnimationDrawable)mBodyIv.getDrawable();
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }

            // The stamp signature makes the cached avatar key depend on the current stamp, so a
            // new stamp loads a fresh image instead of the cached one.
            Glide.with(itemView.getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .signature(new StringSignature(UserImageStampHelper.getInstance()
                            .getDefaultUserStamp()))
                    .error(R.drawable.ic_default_avatar)
                    .placeholder(R.drawable.ic_default_avatar)
                    .transform(new GlideRoundTransform(itemView.getContext(), 30))
                    .into(mUserIv);

            // The title image skips the memory cache but keeps its source on disk.
            Glide.with(itemView.getContext())
                    .load(work.image)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.nearby_no_icon)
                    .transform(new RoundEdgeTransform(itemView.getContext(),
                            8,
                            RoundEdgeTransform.Edge.LEFT))
                    .into(mTitleIv);

        }

        private void clickTitle(View view) {
            mPresenter.getVoa(mWork);
        }

        private void clickPlayVoiceComment(View view) {
            // With nothing marked, playback starts at once. A tap on the work that is already
            // marked falls through both branches and does nothing.
            if (mPlayingWork == null) {
                playAudioComment(mWork, mListener);
            } else if (mPlayingWork != mWork) {
                // Another work's audio is stopped only if its flag says it is still playing; then
                // this row's audio starts.
                if (mPlayingWork.isAudioCommentPlaying) {
                    mPlayer.stopPlay();
                }

                playAudioComment(mWork, mListener);
            }
        }

        private void clickUpvote(View view) {
            // Signed-out users are sent to the sign-in screen instead of voting.
            if (AccountManager.getInstance().checkUserSignIn()) {
                int uid = AccountManager.getInstance().getUserId();
                String id = String.valueOf(mWork.id);
                // The local record, keyed by the work id string and user id, blocks a second vote.
                // It is written only in onUpvoteSuccess, so a failed request can be retried.
                boolean upvoted = mDBManager.findUpVoteRecord(id, uid);
                Timber.i("点没点过 : %s", upvoted);
                if (!upvoted) {
                    mPresenter.upvote(mWork, uid);
                } else {
                    showMessage("您已经评论过该条了...");
                }
            } else {
                goToLogin(itemView.getContext());
            }
        }

        private void goToLogin(Context context) {
            context.startActivity(SignInUpActivity.buildIntent(context, SignInUpActivity.OPTION_SIGN_IN));
        }

        private String buildTimeStr(long time) {
            long now = System.currentTimeMillis() / 1000;

            long res = now - time;

            if (res > 86400) {
                return SDF.format(new Date(time * 1000));
            } else if (res > 3600) {
                return res / 3600 + "小时之前";
            } else if (res > 60) {
                return res / 60 + "分钟之前";
            } else {
                return "刚刚";
            }
        }

        @Override
        public void showMessage(String msg) {
            ToastFactory.showShort(itemView.getContext(), msg);
        }

        @Override
        public void onUpvoteSuccess(OralStuff work, int userId) {
            mDBManager.saveUpVoteRecord(String.valueOf(work.id), userId);
            // The work passed in may no longer be this row's item. Its count is raised on the
            // model so any later bind shows it, and the text changes only if this row still shows
            // that work.
            work.agreeCount++;

            if (mWork == work) {
                mUpvoteCountTv.setText(String.valueOf(mWork.agreeCount));
            }
        }

        @Override
        public void onVoaTitleLoaded(Voa voa) {
            List<Voa> res = new ArrayList<>();
            res.add(voa);
            // The event carries a list and a position, so the single Voa is wrapped in a
            // one-element list at position 0.
            PlayOneInListEvent<Voa> event = new PlayOneInListEvent<>(res, 0);

            if (AppUtil.isVideo() && !TextUtils.isEmpty("")) {
                EventBus.getDefault().post(new ChangeHoldPlayEvent(!AccountManager.getInstance().isVip()));
            }
            Intent intent = StudyActivity2.buildIntent(itemView.getContext());
            itemView.getContext().startActivity(intent);
            EventBus.getDefault().post(event);
        }
    }


    /**
     * Marks the work, routes state events to the given row listener and posts a PauseEvent before
     * starting the work's voice comment URL. The marker is set first so the listener's first state
     * callback can compare against it.
     */
    private void playAudioComment(OralStuff work, OnStateChangeListener listener) {
        mPlayingWork = work;
        mPlayer.setOnStateChangeListener(listener);
        EventBus.getDefault().post(new PauseEvent());

        mPlayer.startToPlay(mPlayingWork.getShuoShuoUrl());
    }

}
