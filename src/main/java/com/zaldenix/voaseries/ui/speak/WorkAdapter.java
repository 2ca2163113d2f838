/*
 * Shows speaking works as RecyclerView rows, each with a type label, the read sentence, score,
 * time, vote counts, a share button and a tappable audio body. One shared Player plays one work at
 * a time. mPlayingWork names that work, and each row's state listener flips the work's
 * isAudioCommentPlaying flag and drives the row's frame animation, so the state survives view
 * recycling. Votes need sign-in and no local vote record, and go through a per-row
 * HolderPresenter. Sharing runs a privacy check, then the PermissionRequester, then
 * onSharePermissionGranted to fetch the voa title; onVoaTitleLoaded copies it into the work and
 * opens the share dialog, and a finished share is reported through the ShareReporter.
 */
package com.zaldenix.voaseries.ui.speak;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.SpeakRankWork;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.PauseEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import com.zaldenix.voaseries.ui.widget.dialog.ShareDialog;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.lid.lib.LabelTextView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.WorkViewHolder> {
    private Player mPlayer;
    /**
     * The work the Player was last asked to play. It is null when nothing has started or after any
     * terminal state, and is compared by reference with each holder's mWork.
     */
    private SpeakRankWork mPlayingWork;

    private final DBManager mDBManager;

    private List<SpeakRankWork> mWorks = new ArrayList<>();

    /**
     * Set by the host; clickShare does nothing when this is null. Sharing only continues when the
     * host later calls onSharePermissionGranted on the holder it received.
     */
    private PermissionRequester mPermissionRequester;
    /**
     * Receives share reports; when null, a finished share is not reported.
     */
    private ShareReporter mReporter;

    interface PermissionRequester {
        void requestShare(WorkViewHolder holder);
    }

    interface ShareReporter {
        void report(int userId, int voaId, int sprid);
    }

    public WorkAdapter() {
        mDBManager = DBManager.getInstance();
    }

    public void setPlayer(Player player) {
        mPlayer = player;
    }

    public void setPermissionRequester(PermissionRequester permissionRequester) {
        mPermissionRequester = permissionRequester;
    }

    public void setShareReporter(ShareReporter reporter) {
        mReporter = reporter;
    }

    /**
     * Keeps the given list itself and redraws every row; a null list gives zero items.
     */
    public void setData(List<SpeakRankWork> data) {
        mWorks = data;
        notifyDataSetChanged();
    }

    @Override
    public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorkViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_read_rank_work, parent, false));
    }

    @Override
    public void onBindViewHolder(WorkViewHolder holder, int position) {
        holder.setItem(mWorks.get(position));
    }

    @Override
    public int getItemCount() {
        return mWorks == null ? 0 : mWorks.size();
    }

    /**
     * Requires setPlayer to have been called. It swaps the Player's listener to this row's, so
     * only the most recently started or rebound row receives state changes. It also posts a
     * PauseEvent on the default EventBus before starting playback.
     */
    private void playAudioComment(SpeakRankWork worksEntity, OnStateChangeListener listener) {
        mPlayingWork = worksEntity;
        mPlayer.setOnStateChangeListener(listener);
        EventBus.getDefault().post(new PauseEvent());
        mPlayer.startToPlay(mPlayingWork.getShuoShuoUrl());
    }

    class WorkViewHolder extends RecyclerView.ViewHolder implements HolderMvpView {
        SpeakRankWork mWork;
        /**
         * Listener installed on the shared Player for this row. The holder may have been rebound
         * to another work since playback started, so the row's animation is touched only while
         * mWork is still the playing work. Otherwise only the playing work's flag changes, and the
         * row bound to it later shows the right state.
         */
        private OnStateChangeListener mListener = new OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                switch (state) {
                    case State.PLAYING:
                        if (mWork == mPlayingWork) {
                            mWork.isAudioCommentPlaying = true;
                            AnimationDrawable anim = (AnimationDrawable) mCommentBodyIv.getDrawable();
                            anim.start();
                        } else {
                            mPlayingWork.isAudioCommentPlaying = true;
                        }
                        break;

                    case State.ERROR:
                    // Any end of playback clears the flag and mPlayingWork, so the next tap starts
                    // fresh.
                    case State.PAUSED:
                    case State.INTERRUPTED:
                    case State.COMPLETED:
                        if (mWork == mPlayingWork) {
                            mWork.isAudioCommentPlaying = false;
                            AnimationDrawable anim = (AnimationDrawable) mCommentBodyIv.getDrawable();
                            anim.stop();
                            anim.selectDrawable(0);
                        } else {
                            mPlayingWork.isAudioCommentPlaying = false;
                        }
                        mPlayingWork = null;
                        break;

                    default:
                        break;
                }
            }
        };
        ImageView mCommentBodyIv;
        LabelTextView mLabelTv;
        TextView mReadSentenceTv;
        TextView mScoreTv;
        TextView mTimeTv;
        TextView mUpvoteCountTv;
        TextView mDownvoteCountTv;
        ImageView mShareIv;

        HolderPresenter mPresenter;


        /**
         * Label colors for broadcast and follow-read rows, read once per holder.
         */
        int readColor;
        int broadcastColor;

        public WorkViewHolder(View itemView) {
            super(itemView);

            Resources resources = itemView.getContext().getResources();
            readColor = resources.getColor(R.color.read_corner_stub);
            broadcastColor = resources.getColor(R.color.broadcast_corner_stub);

            mCommentBodyIv = (ImageView) itemView.findViewById(R.id.image_body);
            mLabelTv = (LabelTextView) itemView.findViewById(R.id.text_label_stub);
            mReadSentenceTv = (TextView) itemView.findViewById(R.id.text_read_sentence);
            mScoreTv = (TextView) itemView.findViewById(R.id.text_score);
            mTimeTv = (TextView) itemView.findViewById(R.id.text_time);
            mUpvoteCountTv = (TextView) itemView.findViewById(R.id.text_upvote_count);
            mDownvoteCountTv = (TextView) itemView.findViewById(R.id.text_downvote_count);
            mShareIv = (ImageView) itemView.findViewById(R.id.image_share);

            itemView.findViewById(R.id.body_container).setOnClickListener(this::clickPlayVoiceComment);
            itemView.findViewById(R.id.image_upvote).setOnClickListener(this::clickUpvote);
            itemView.findViewById(R.id.image_downvote).setOnClickListener(this::clickDownvote);
            mShareIv.setOnClickListener(this::clickShare);

            // Each holder owns its own presenter, attached with this holder as its view.
            mPresenter = new HolderPresenter();
            mPresenter.attachView(this);
        }

        /**
         * Three cases. If nothing is playing, this work starts. If another work is playing, it is
         * stopped first when its flag is set, then this work starts. Tapping the playing work
         * pauses it, and does nothing while its flag is still false, that is, between the start
         * call and the PLAYING state.
         */
        void clickPlayVoiceComment(View view) {
            if (mPlayingWork == null) {
                playAudioComment(mWork, mListener);
            } else {
                if (mPlayingWork != mWork) {
                    // 先区分状态
                    if (mPlayingWork.isAudioCommentPlaying) {
                        mPlayer.stopPlay();   // <-- 非正常结束播放
                    }

                    playAudioComment(mWork, mListener);
                } else {
                    if (mPlayingWork.isAudioCommentPlaying) {
                        // 暂停
                        mPlayer.pause();
                    }
                }
            }
        }

        // 也仍然只找本地数据
        void clickUpvote(View view) {
            if (AccountManager.getInstance().checkUserSignIn()) {
                final int uid = AccountManager.getInstance().getUserId();
                final String shuoshuoId = String.valueOf(mWork.id);
                // One local record per work id and user blocks a second vote. The same record is
                // checked for downvotes, so either vote blocks both.
                boolean upVotedBefore = mDBManager.findUpVoteRecord(shuoshuoId, uid);
                Timber.i("点没点过 : %s", upVotedBefore);

                if (upVotedBefore) {
                    showMessage("您已经评论过该条了...");
                } else {
                    mPresenter.upvote(mWork, uid);
                }

            } else {
                goToLogin(itemView.getContext());
            }
        }

        void clickDownvote(View view) {
            if (AccountManager.getInstance().checkUserSignIn()) {
                final int uid = AccountManager.getInstance().getUserId();
                final String shuoshuoId = String.valueOf(mWork.id);
                // Checks the upvote record on purpose: upvotes and downvotes share one record per
                // work and user.
                boolean upVotedBefore = mDBManager.findUpVoteRecord(shuoshuoId, uid);

                if (upVotedBefore) {
                    showMessage("您已经评论过该条了...");
                } else {
                    mPresenter.downvote(mWork, uid);
                }

            } else {
                goToLogin(itemView.getContext());
            }
        }

        void clickShare(View view) {
            PrivacyCheckUtil.checkThenDo(itemView.getContext(), new Runnable() {
                @Override
                public void run() {
                    if (mPermissionRequester != null) {
                        mPermissionRequester.requestShare(WorkViewHolder.this);
                    }
                }
            });
        }

        private void goToLogin(Context context) {
            context.startActivity(SignInUpActivity.buildIntent(context, SignInUpActivity.OPTION_SIGN_IN));
        }

        /**
         * Called by the host once share permission is granted; it requests the voa title the share
         * dialog needs.
         */
        public void onSharePermissionGranted() {
            mPresenter.getVoaTitle(mWork.voaId);
        }

        public void setItem(SpeakRankWork item) {
            mWork = item;

            // shuoshuoType 4 rows are broadcasts and the only rows with a share button. Every
            // other type is labeled as a follow-read and shows readText, which SpeakWorkPresenter
            // fills only for type 2 works.
            if (item.shuoshuoType == 4) {   // 播音
                mShareIv.setVisibility(View.VISIBLE);
                mLabelTv.setLabelBackgroundColor(broadcastColor);
                mLabelTv.setLabelText("播音");
                mReadSentenceTv.setText("");
            } else {
                mShareIv.setVisibility(View.GONE);
                mLabelTv.setLabelBackgroundColor(readColor);
                mLabelTv.setLabelText("跟读");

                mReadSentenceTv.setText(mWork.readText);
            }

            mTimeTv.setText(mWork.createdate);
            mUpvoteCountTv.setText(item.getUpvoteCount());
            mDownvoteCountTv.setText(item.getDownvoteCount());

            // 重新绑定监听，避免正在播放的条目离开当前窗口后收不到回调
            if (mWork.isAudioCommentPlaying) {
                AnimationDrawable anim = (AnimationDrawable) mCommentBodyIv.getDrawable();
                anim.start();

                mPlayer.setOnStateChangeListener(mListener);
            } else {
                // A recycled view may still hold a running animation, so non-playing rows stop it
                // and reset to the first frame.
                AnimationDrawable anim = (AnimationDrawable) mCommentBodyIv.getDrawable();
                anim.stop();
                anim.selectDrawable(0);
            }

            mLabelTv.setVisibility(View.VISIBLE);
            mReadSentenceTv.setVisibility(View.VISIBLE);

            mScoreTv.setVisibility(View.VISIBLE);
            mScoreTv.setText(mWork.getScore());
        }

        private void showShare() {
            new ShareDialog(itemView.getContext())
                    .setShareTitle(itemView.getResources().getString(R.string.share_hint))
                    .setShareDescription(itemView.getResources().getString(R.string.share_hint_description))
                    .setShareStuff(mWork)
                    .setPlatformActionListener(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // The report code defaults to 46. QQ, WEIXIN and WEIXIN_FAVORITE give
                            // 45, and any other target keeps 46. The code is passed to the
                            // reporter along with the work's voa id.
                            int sprid = 46;
                            if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.WEIXIN
                                    || share_media == SHARE_MEDIA.WEIXIN_FAVORITE) {
                                sprid = 45;
                            } else if (share_media == SHARE_MEDIA.QZONE
                                    || share_media == SHARE_MEDIA.WEIXIN_CIRCLE
                                    || share_media == SHARE_MEDIA.SINA) {
                                sprid = 46;
                            }

                            // Only signed-in users are reported; otherwise a toast is shown and
                            // the sign-in screen opens.
                            if (AccountManager.getInstance().checkUserSignIn()) {
                                int uid = AccountManager.getInstance().getUserId();
                                if (mReporter != null) {
                                    mReporter.report(uid, mWork.voaId, sprid);
                                }
                            } else {
                                ToastFactory.showShort(itemView.getContext(),
                                        "登陆后分享可获取积分!");
                                itemView.getContext().startActivity(SignInUpActivity.buildIntent(
                                        itemView.getContext(), SignInUpActivity.OPTION_SIGN_IN));
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastFactory.showShort(itemView.getContext(), "分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            ToastFactory.showShort(itemView.getContext(), "分享已取消");
                        }
                    })
                    .show();
        }

        @Override
        public void showMessage(String message) {
            ToastFactory.showShort(itemView.getContext(), message);
        }

        @Override
        public void onVoaTitleLoaded(Voa voa) {
            // Copies the voa's title, Chinese title, description and picture into the work before
            // showShare hands the work to the dialog through setShareStuff.
            mWork.title = voa.title;
            mWork.titleCn = voa.title_cn;
            mWork.description = voa.desccn;
            mWork.imgsrc = voa.getPic();

            showShare();
        }

        @Override
        public void onUpvoteSuccess(SpeakRankWork worksEntity, int userId) {
            // Saves the local record first so later clicks are blocked, then increments the count
            // on the work object. The text is updated only if this holder still shows that work;
            // otherwise the next bind shows the new count.
            mDBManager.saveUpVoteRecord(String.valueOf(worksEntity.id), userId);
            worksEntity.agreeCount++;
            if (mWork == worksEntity) {
                mUpvoteCountTv.setText(mWork.getUpvoteCount());
            }
        }

        @Override
        public void onDownvoteSuccess(SpeakRankWork worksEntity, int userId) {
            // Saves the same record an upvote would, so a downvote also blocks later upvotes.
            mDBManager.saveUpVoteRecord(String.valueOf(worksEntity.id), userId);
            worksEntity.againstCount++;
            if (mWork == worksEntity) {
                mDownvoteCountTv.setText(mWork.getDownvoteCount());
            }
        }
    }
}
