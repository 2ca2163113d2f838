/*
 * Binds each ReadAudioBean to a row showing the sentence index, the user's avatar and name, the
 * score, the date, and either the sentence text or a compose image. Each row lets the user play
 * its recording or share it. All rows share one Player obtained through ActionDelegate, and
 * playHolderPosition records which row last started playback. Binding and the per-holder state
 * listener both check that position to start or reset each row's frame animation. Sharing runs
 * behind a privacy check; when a logged-in user completes it, the adapter reports back through the
 * delegate to earn credit.
 */
package com.zaldenix.headlinelibrary.ui.content.read;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.ReadAudioBean;
import com.zaldenix.headlinelibrary.ui.content.Util;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;
import com.zaldenix.share.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import timber.log.Timber;

/**
 * Adapter for read audio
 *
 */

public class ReadAudioAdapter extends RecyclerView.Adapter<ReadAudioAdapter.Holder> {

    /**
     * -1 means no row has started playback yet. Otherwise it holds the adapter position of the row
     * whose audio was last started, and every holder compares it with getAdapterPosition().
     */
    private int playHolderPosition = -1;
    private final ActionDelegate mDelegate;
    private List<ReadAudioBean> mData = new ArrayList<>();

    public ReadAudioAdapter(ActionDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * The list is kept by reference, not copied, and the whole list is redrawn; the activity only
     * passes a non-empty list.
     */
    public void setData(List<ReadAudioBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.headline_item_read_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // position must lie within mData. setItem also decides the row's animation state from the
        // shared player.
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holders are recycled, so every view property set in setItem is set in both branches.
     * Otherwise a row would keep another row's visibility or animation.
     */
    class Holder extends RecyclerView.ViewHolder {

        ImageView iv_comment_share;
        TextView sen_index;
        ImageView comment_image;
        RelativeLayout sen_re;
        TextView comment_time;
        TextView comment_text;
        TextView comment_score;
        ImageView audio_image;
        ImageView compose_image;
        TextView comment_name;

        ReadAudioBean dataBean;

        public Holder(View itemView) {
            super(itemView);

            iv_comment_share = itemView.findViewById(R.id.iv_comment_share);
            sen_index = itemView.findViewById(R.id.sen_index);
            comment_image = itemView.findViewById(R.id.comment_image);
            sen_re = itemView.findViewById(R.id.sen_re);
            comment_time = itemView.findViewById(R.id.comment_time);
            comment_text = itemView.findViewById(R.id.comment_text);
            comment_score = itemView.findViewById(R.id.comment_score);
            audio_image = itemView.findViewById(R.id.audio_image);
            compose_image = itemView.findViewById(R.id.compose_image);
            comment_name = itemView.findViewById(R.id.comment_name);

            iv_comment_share.setOnClickListener(this::clickShare);
            audio_image.setOnClickListener(this::clickPlay);
        }

        /**
         * The avatar and name come from the delegate, not the bean, because every row belongs to
         * the same user.
         */
        public void setItem(ReadAudioBean dataBean) {

            this.dataBean = dataBean;

            sen_index.setText(String.valueOf(dataBean.getRealIndex()));

            Glide.with(itemView.getContext())
                    .load(mDelegate.getUserPic())
                    .asBitmap()
                    .placeholder(R.drawable.headline_rank_blue)
                    .transform(new CropCircleTransformation(itemView.getContext()))
                    .into(comment_image);

            // An empty or null username falls back to the uid; for example, uid 123 with no name
            // shows "123".
            if (TextUtils.isEmpty(mDelegate.getUsername()))
                comment_name.setText(String.valueOf(mDelegate.getUid()));
            else
                comment_name.setText(mDelegate.getUsername());

            // Rows of type 4 show the compose image and the share button instead of the sentence
            // text and its block. Other rows show the text and hide sharing.
            if (dataBean.getShuoshuotype() == 4) {
                compose_image.setVisibility(View.VISIBLE);
                comment_text.setVisibility(View.GONE);
                sen_re.setVisibility(View.GONE);
                iv_comment_share.setVisibility(View.VISIBLE);
            } else {
                compose_image.setVisibility(View.GONE);
                comment_text.setVisibility(View.VISIBLE);
                comment_text.setText(dataBean.getContent());
                sen_re.setVisibility(View.VISIBLE);
                iv_comment_share.setVisibility(View.GONE);
            }

            comment_score.setText(dataBean.getScore() + "分");
            comment_time.setText(dataBean.getCreateDate());

            // A recycled holder may now be showing the playing row. In that case its animation is
            // restarted and its listener is re-registered on the player, so later state changes
            // reach the visible holder. In every other case the frame is reset.
            if(mDelegate.getPlayer().isInPlayingBackState()) {
                if (playHolderPosition == getAdapterPosition()) {
                    AnimationDrawable drawable = (AnimationDrawable) audio_image.getDrawable();
                    drawable.start();
                    mDelegate.getPlayer().setOnStateChangeListener(mListener);
                } else {
                    resetFrame();
                }
            } else {
                resetFrame();
            }
        }

        /**
         * Relies on audio_image's drawable being an AnimationDrawable; it stops the animation and
         * shows frame 0 as the idle image.
         */
        private void resetFrame() {
            AnimationDrawable animation = (AnimationDrawable) audio_image.getDrawable();
            animation.stop();
            animation.selectDrawable(0);
        }

        /**
         * The share only runs after PrivacyCheckUtil lets it proceed.
         */
        private void clickShare(View view) {
            PrivacyCheckUtil.checkThenDo(itemView.getContext(), new Runnable() {
                @Override
                public void run() {
                    String userName;
                    if(TextUtils.isEmpty(mDelegate.getUsername()))
                        userName = String.valueOf(mDelegate.getUid());
                    else
                        userName = mDelegate.getUsername();

                    String content = dataBean.getContent();
                    Timber.i("share read audio bean content: %s", content);

                    // The share link carries the bean id, its recording path and the topic derived
                    // from the delegate's type.
                    String shareUrl = "http://voa.example/voa/play.jsp?id=" + dataBean.getId() + "&addr="
                            + dataBean.getShuoShuo() + "&apptype=" + HeadlineType.getTopic(mDelegate.getType());
                    String imageUrl = mDelegate.getUserPic();
                    // The title uses the same username-or-uid fallback as the row name, followed
                    // by the bean's score.
                    String title = userName + "在示例平台评测中获得了" + dataBean.getScore() + "分";
                    Util.showShare(itemView.getContext(), title, content, shareUrl, imageUrl, new ShareListener() {
                        @Override
                        public void onComplete(String platform, HashMap<String, Object> extras) {
                            // Credit is requested only for a logged-in user. Util.getPlatformSRId
                            // maps the platform to an srid, and the credited user is the logged-in
                            // one, not the row's uid. Otherwise only a success toast appears.
                            if(IyuUserManager.getInstance().checkUserLogin()) {
                                int srid = Util.getPlatformSRId(platform);
                                mDelegate.addCredit(IyuUserManager.getInstance().getUserId(), srid, dataBean.getId());
                            } else {
                                Toast.makeText(itemView.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String platform, Throwable e, HashMap<String, Object> extras) {
                            Toast.makeText(itemView.getContext(), "分享出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(String platform, HashMap<String, Object> extras) {
                            Toast.makeText(itemView.getContext(), "分享已取消", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        /**
         * Tapping the row that is already playing does nothing but log. Tapping another row stops
         * the current audio, moves playHolderPosition, registers this holder's listener, then
         * starts this row's recording.
         */
        private void clickPlay(View view) {
            if(mDelegate.getPlayer().isInPlayingBackState()) {
                if(playHolderPosition == getAdapterPosition()) {
                    Timber.i("%s audio is playing", playHolderPosition);
                } else {
                    mDelegate.getPlayer().stopPlay();
                    playHolderPosition = getAdapterPosition();
                    mDelegate.getPlayer().setOnStateChangeListener(mListener);
                    mDelegate.getPlayer().startToPlay("http://userspeech.example/voa/" + dataBean.getShuoShuo());
                }
            } else {
                playHolderPosition = getAdapterPosition();
                mDelegate.getPlayer().setOnStateChangeListener(mListener);
                mDelegate.getPlayer().startToPlay("http://userspeech.example/voa/" + dataBean.getShuoShuo());
            }
        }

        /**
         * Acts only while this holder still shows the playing row, so stale holders ignore events.
         * States -1, 5, 6 and 7 reset the frame, state 4 starts the animation, and all other
         * states are ignored.
         */
        private OnStateChangeListener mListener = new OnStateChangeListener() {
            @Override
            public void onStateChange(int newState) {
                switch (newState) {
                    case State.ERROR:
                    case State.PAUSED:
                    case State.INTERRUPTED:
                    case State.COMPLETED:
                        if(playHolderPosition == getAdapterPosition())
                            resetFrame();
                        break;

                    case State.PLAYING:
                        if(playHolderPosition == getAdapterPosition()) {
                            AnimationDrawable drawable = (AnimationDrawable) audio_image.getDrawable();
                            drawable.start();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Lets the adapter read the activity's user details, type and shared player, and forward
     * credit requests to the presenter, without holding the activity itself.
     */
    interface ActionDelegate {
        Player getPlayer();
        int getUid();
        String getUsername();
        String getUserPic();
        String getType();
        void addCredit(int uid, int srId, int dataBeanId);
    }
}
