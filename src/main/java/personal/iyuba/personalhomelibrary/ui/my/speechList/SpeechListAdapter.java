/*
 * Shows a RecyclerView list of users' posted speech recordings. Each SpeechListBean is bound to a
 * row with an avatar, an optional cover image, a score, a vote count and a type label, and row
 * clicks lead to a profile, an article, a vote, a share or playback. One Player, injected through
 * setPlayer, is shared by all rows; the adapter-wide mPlayingWork field and each bean's
 * isAudioCommentPlaying flag record which item is playing, so a recycled row can restore its
 * animation. Each holder owns a SpeechListPresenter whose results come back through the
 * SpeechListMVPView methods, and sharing continues from onSharePermissionGranted once the
 * PermissionRequester calls it.
 */
package personal.iyuba.personalhomelibrary.ui.my.speechList;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Player;
import com.zaldenix.share.ShareListener;
import com.lid.lib.LabelTextView;

import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.PersonalHomeManager;
import personal.zaldenix.personalhomelibrary.PersonalType;
import personal.zaldenix.personalhomelibrary.data.local.HLDBManager;
import personal.zaldenix.personalhomelibrary.data.model.Exam;
import personal.zaldenix.personalhomelibrary.data.model.ResetSpeechStuff;
import personal.zaldenix.personalhomelibrary.data.model.SpeechStuff.SpeechListBean;
import personal.zaldenix.personalhomelibrary.data.model.Voa;
import personal.zaldenix.personalhomelibrary.event.ArtDataSkipEvent;
import personal.zaldenix.personalhomelibrary.event.HomePauseEvent;
import personal.zaldenix.personalhomelibrary.event.PersonalSkipEvent;
import personal.zaldenix.personalhomelibrary.helper.skip.ArticleSkipHelper;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.widget.dialog.ShareDialog;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

/**
 * 说说列表适配器
 */

public class SpeechListAdapter extends RecyclerView.Adapter<SpeechListAdapter.SpeechHolder> {
    private Context mContext;
    private List<SpeechListBean> commentList;
    private final HLDBManager mDBManager;
    /**
     * Item whose recording was last handed to the player, shared by all holders. It is compared by
     * reference against each holder's bean, and the state listener clears it to null when playback
     * ends, fails or stops.
     */
    private SpeechListBean mPlayingWork;
    /**
     * Must be set through setPlayer before a playing item is bound or a play or text click
     * happens, because those paths call it without a null check.
     */
    private Player mPlayer;
    /**
     * Optional; when null, a share click does nothing after the privacy check.
     */
    private PermissionRequester mPermissionRequester;
    /**
     * Optional; when null, completed shares are not reported.
     */
    private ShareReporter mReporter;

    public SpeechListAdapter(Context context) {
        mContext = context;
        mDBManager = HLDBManager.getInstance();
    }

    /**
     * Keeps the given list object itself and redraws every row; a null list gives zero items
     * through getItemCount.
     */
    public void setData(List<SpeechListBean> commentList) {
        this.commentList = commentList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list object passed to setData, so setData must have been called first, and
     * the caller's list is changed in place.
     */
    public void addData(List<SpeechListBean> list) {
        this.commentList.addAll(list);
        notifyDataSetChanged();
    }

    public void setPlayer(Player player) {
        mPlayer = player;
    }

    public void setPermissionRequester(PermissionRequester requester) {
        mPermissionRequester = requester;
    }

    public void setShareReporter(ShareReporter reporter) {
        mReporter = reporter;
    }

    /**
     * The item is recorded before playback starts so that the listener's reference comparisons can
     * see it. Setting the listener replaces the player's previous one, so only the most recently
     * clicked holder gets state callbacks. A HomePauseEvent is posted on the default EventBus
     * before the URL is handed to the player. The playing flag is not set here; the listener sets
     * it later when it receives state 4.
     */
    private void playAudioComment(final SpeechListBean work, OnStateChangeListener listener) {
        mPlayingWork = work;
        mPlayer.setOnStateChangeListener(listener);
        EventBus.getDefault().post(new HomePauseEvent());
        mPlayer.startToPlay(mPlayingWork.getShuoShuoUrl());
    }

    @Override
    public SpeechHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SpeechHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_text_speech_user_personal, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SpeechHolder speechHolder, int i) {
        // Data and click listeners are both set on every bind, because holders are recycled and
        // must pick up the item now at this position.
        speechHolder.setData(commentList.get(i), i);
        speechHolder.setListener(commentList.get(i), i);
    }

    @Override
    public int getItemCount() {
        if (commentList != null) {
            return commentList.size();
        }
        return 0;
    }

    /**
     * 说说列表ViewHolder
     */

    public class SpeechHolder extends RecyclerView.ViewHolder implements SpeechListMVPView {
        //今日day
        TextView textTime;
        //点赞数
        TextView tvUpVote;
        //说说内容
        TextView tvText;
        //播放
        ImageButton ibPlaySpeech;
        //分数
        TextView tvScore;
        //类型-发音
        LabelTextView tvType;
        //分享
        ImageButton ibShare;
        ImageView ivImage;

        ImageView ivUserImage;
        //用户名
        TextView tvUserName;
        /**
         * Bean currently bound to this recycled holder; the player listener and the vote callback
         * compare against it to decide whether this row's views still belong to an item.
         */
        private SpeechListBean commentDataBean;
        /**
         * Created in the constructor and attached to this holder, so its asynchronous results can
         * arrive after the holder has been rebound to another item.
         */
        private SpeechListPresenter mPresenter;
        /**
         * Display title computed in setData; exam items reuse it as every share text field.
         */
        private String artTitle;
        private String userImage;

        public SpeechHolder(View itemView) {
            super(itemView);
            textTime = itemView.findViewById(R.id.text_time);
            tvUpVote = itemView.findViewById(R.id.tv_up_vote);
            tvText = itemView.findViewById(R.id.tv_text);
            ibPlaySpeech = itemView.findViewById(R.id.ib_play_speech);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvType = itemView.findViewById(R.id.tv_type);
            ibShare = itemView.findViewById(R.id.ib_share);
            ivImage = itemView.findViewById(R.id.iv_title_image);
            ivUserImage = itemView.findViewById(R.id.user_image);
            tvUserName = itemView.findViewById(R.id.user_name);

            // Visibility is taken from the global flag once, when the holder is created; a later
            // change to the flag does not reach holders that already exist.
            ibShare.setVisibility(PersonalHomeManager.enableShare ? View.VISIBLE : View.GONE);

            mPresenter = new SpeechListPresenter();
            mPresenter.attachView(this);
        }

        public void setData(SpeechListBean bean, int Position) {
            this.commentDataBean = bean;
            textTime.setText(bean.getCreateDate());

            // An empty or null cover hides the image view. Otherwise the cover is loaded with a
            // 30-pixel radius, no margin and only the left corners rounded.
            if (TextUtils.isEmpty(bean.image)) {
                ivImage.setVisibility(View.GONE);
            } else {
                ivImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(bean.image)
                        .bitmapTransform(new RoundedCornersTransformation(itemView.getContext(), 30, 0, RoundedCornersTransformation.CornerType.LEFT))
                        .placeholder(R.drawable.loading_personal).dontAnimate().into(ivImage);
            }

            // Kept so that exam items can use the poster's avatar as their share image.
            userImage = bean.ImgSrc;

            Glide.with(mContext).load(bean.ImgSrc).asBitmap().placeholder(R.drawable.loading_personal).transform(new CropCircleTransformation(itemView.getContext())).dontAnimate().into(ivUserImage);

            tvUserName.setText(bean.getUserName());
            artTitle = ResetSpeechStuff.initArticleName(bean.TopicCategory, bean);
            tvText.setText(artTitle);
            tvUpVote.setText(bean.getAgreeCount());
            // The score is shown with a 分 suffix, for example 85 becomes "85分".
            tvScore.setText(bean.getScore() + "分");

            // getShuoShuoType must not be null. Type "2" gets the follow-reading label and colour,
            // while "4" and every other value get the broadcast label and colour.
            if (bean.getShuoShuoType().equals("2")) {
                tvType.setLabelText("跟读");
                tvType.setLabelBackgroundColor(mContext.getResources().getColor(R.color.speech_play_one_personal));
            } else if (bean.getShuoShuoType().equals("4")) {
                tvType.setLabelText("播音");
                tvType.setLabelBackgroundColor(mContext.getResources().getColor(R.color.total_score_personal));
            } else {
                //既没有跟读也没有播音的默认播音
                tvType.setLabelText("播音");
                tvType.setLabelBackgroundColor(mContext.getResources().getColor(R.color.total_score_personal));
            }
            // Restores the play-button animation for a recycled row. A playing item restarts the
            // animation and points the player's single listener at this holder, because the
            // listener set at play time may belong to a holder that now shows another item. A
            // non-playing item stops the animation and rewinds it to frame 0. The button drawable
            // must be an AnimationDrawable.
            if (commentDataBean.isAudioCommentPlaying) {
                ((AnimationDrawable) ibPlaySpeech.getDrawable()).start();
                mPlayer.setOnStateChangeListener(mListener);
            } else {
                AnimationDrawable animation = ((AnimationDrawable) ibPlaySpeech.getDrawable());
                animation.stop();
                animation.selectDrawable(0);
            }
        }

        //        绑定事件监听器
        public void setListener(final SpeechListBean bean, int position) {
            ivUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty user id becomes "0" and an empty name becomes the id, and both are
                    // written back into the bean. The id must then be a decimal integer for
                    // Integer.valueOf.
                    if (bean.getUserid().isEmpty()) {
                        bean.setUserid("0");
                    }
                    if (bean.getUserName().isEmpty()) {
                        bean.setUserName(bean.getUserid());
                    }
                    int Uid = Integer.valueOf(bean.getUserid());
                    itemView.getContext().startActivity(PersonalHomeActivity.buildIntent(itemView.getContext(), Uid, bean.getUserName(), 0));
                }
            });

            tvUpVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only logged-in users can vote. A local record of (item id, user id) blocks a
                    // repeat vote, and that record is written only in onUpVoteSuccess, after the
                    // server accepts the vote.
                    if (PersonalManager.getInstance().checkUserLogin()) {
                        int uid = PersonalManager.getInstance().getUserId();
                        boolean result = mDBManager.findUpVoteRecord(bean.getId(), uid);
                        Timber.i("点没点过 : %s", result);
                        if (!result) {
                            mPresenter.upVote(bean, uid);
                        } else {
                            showMessage("您已经点赞过该条了...");
                        }
                    } else {
                        ToastFactory.showShort(mContext, "请先登录！");
                    }
                }
            });

            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops with an error toast only when both the title and the image are null;
                    // otherwise any playback is paused before navigating.
                    if (bean.getTitle() == null && bean.image == null) {
                        ToastFactory.showShort(itemView.getContext(), "数据错误");
                        return;
                    }
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    }
                    String category = bean.TopicCategory;

                    // An empty topic id is stored back as "0" so that the integer parse below can
                    // succeed.
                    if (bean.getTopicid().isEmpty()) {
                        bean.setTopicid(String.valueOf(0));
                    }
                    // Exam categories post an ArtDataSkipEvent with the topic, paragraph and
                    // index. Other categories post a PersonalSkipEvent and also open the article
                    // directly through ArticleSkipHelper, both using the numeric topic id.
                    if (PersonalType.isExam(bean.TopicCategory)) {
                        Exam exam = new Exam();
                        exam.topicId = bean.getTopicid();
                        exam.paraId = bean.getParaid();
                        exam.idIndex = bean.getIdIndex();
                        EventBus.getDefault().post(new ArtDataSkipEvent(category, null, null, exam));
                    } else {
                        EventBus.getDefault().post(new PersonalSkipEvent(Integer.valueOf(bean.getTopicid()), category));
                        ArticleSkipHelper.Instance(itemView.getContext()).toArticle(category, Integer.valueOf(bean.getTopicid()));
                    }
                }
            });

            ibShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share request is wrapped in a Runnable handed to
                    // PrivacyCheckUtil.checkThenDo, which decides whether and when it runs.
                    PrivacyCheckUtil.checkThenDo(v.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            if (mPermissionRequester != null) {
                                mPermissionRequester.requestShare(SpeechHolder.this);
                            }
                        }
                    });
                }
            });

            ibPlaySpeech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With nothing recorded, this item plays. With another item recorded, the
                    // player is stopped first if that item is flagged as playing, and then this
                    // item plays. Clicking the item already recorded does nothing, so this button
                    // neither pauses nor toggles.
                    if (mPlayingWork == null) {
                        playAudioComment(bean, mListener);
                    } else if (mPlayingWork != bean) {
                        //正在播放其他朋友的
                        if (mPlayingWork.isAudioCommentPlaying) {
                            mPlayer.stopPlay();
                        }
                        playAudioComment(bean, mListener);
                    }
                }
            });
        }

        /**
         * Continues a share once the PermissionRequester calls it. An empty topic id becomes "0";
         * exam items then share at once using local text, while other items first fetch title data
         * through the presenter, which later calls onVoaTitleLoaded.
         */
        public void onSharePermissionGranted() {
            if (commentDataBean.getTopicid().isEmpty()) {
                commentDataBean.setTopicid(String.valueOf(0));
            }
            if (PersonalType.isExam(commentDataBean.TopicCategory)) {
                onExamShare();
            } else {
                mPresenter.getVoaTitle(Integer.valueOf(commentDataBean.getTopicid()), commentDataBean.getTopicCategory());
            }
        }

        /**
         * Handles plays started from this holder, and also plays of other items when setData
         * points the player at it. When the finished item is this row's bean, the flag is cleared
         * and the animation rewound. Otherwise only that item's flag is cleared, and its row is
         * corrected on its next bind. mPlayingWork is reset to null in every one of these end
         * states.
         */
        private OnStateChangeListener mListener = new OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                switch (state) {
                    // 播放结束、出错或被停止
                    case -1:
                    case 5:
                    case 6:
                    case 7:
                        if (commentDataBean == mPlayingWork) {
                            commentDataBean.isAudioCommentPlaying = false;
                            AnimationDrawable animation = ((AnimationDrawable) ibPlaySpeech.getDrawable());
                            animation.stop();
                            animation.selectDrawable(0);
                        } else if (mPlayingWork != null) {
                            mPlayingWork.isAudioCommentPlaying = false;
                        }
                        mPlayingWork = null;
                        break;
                    // 开始播放
                    case 4:
                        if (commentDataBean == mPlayingWork) {
                            commentDataBean.isAudioCommentPlaying = true;
                            ((AnimationDrawable) ibPlaySpeech.getDrawable()).start();
                        } else if (mPlayingWork != null) {
                            mPlayingWork.isAudioCommentPlaying = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        public void showMessage(String message) {
            ToastFactory.showShort(mContext, message);
        }

        @Override
        public void onUpVoteSuccess(SpeechListBean bean, int uid) {
            mDBManager.saveUpVoteRecord(bean.getId(), uid);
            bean.setAgreeCount(String.valueOf(Integer.valueOf(bean.getAgreeCount()) + 1));
            if (commentDataBean == bean) {
                tvUpVote.setText(bean.getAgreeCount());
            }
        }

        @Override
        public void onVoaTitleLoaded(Voa voa) {
            commentDataBean.titleVoa = voa.title;
            commentDataBean.titleCn = voa.title_cn;
            commentDataBean.description = voa.desccn;
            commentDataBean.imgsrc = voa.getPic();

            showShare();
        }

        /**
         * Exam items use the display title for all three text fields and the poster's avatar as
         * the image.
         */
        private void onExamShare() {
            commentDataBean.titleVoa = artTitle;
            commentDataBean.titleCn = artTitle;
            commentDataBean.description = artTitle;
            commentDataBean.imgsrc = userImage;
            showShare();
        }

        private void showShare() {
            new ShareDialog(itemView.getContext())
                    .setShareTitle("学习，登录，分享等可获积分，积分可兑换话费，VIP卡，VOA和四六级考试书等。")
                    .setShareStuff(commentDataBean)
                    .setPlatformActionListener(new ShareListener() {
                        @Override
                        public void onComplete(String platform, HashMap<String, Object> extras) {
                            int srid;
                            // The platform name chooses the srid sent to the reporter: the first
                            // three names give 45, and every other name gives 46.
                            if ("QQ".equals(platform) || "Wechat".equals(platform)
                                    || "WechatFavorite".equals(platform)) {
                                srid = 45;
                            } else if ("QZone".equals(platform) || "WechatMoments".equals(platform)
                                    || "SinaWeibo".equals(platform)) {
                                srid = 46;
                            } else {
                                srid = 46;
                            }
                            // A report needs a logged-in user and a reporter that has been set.
                            // The topic id is parsed as the voaId; a logged-out user only sees a
                            // toast.
                            if (PersonalManager.getInstance().checkUserLogin()) {
                                int uid = PersonalManager.getInstance().getUserId();
                                if (mReporter != null) {
                                    mReporter.report(uid,
                                            Integer.valueOf(commentDataBean.getTopicid()),
                                            srid);
                                }
                            } else {
                                ToastFactory.showShort(itemView.getContext(), "登陆后分享可获取积分!");
                            }
                        }

                        @Override
                        public void onError(String platform, Throwable t, HashMap<String, Object> extras) {
                            ToastFactory.showShort(itemView.getContext(), "分享失败");
                        }

                        @Override
                        public void onCancel(String platform, HashMap<String, Object> extras) {
                            ToastFactory.showShort(itemView.getContext(), "分享已取消");
                        }
                    }).show();
        }
    }

    /**
     * Receives the holder that asked to share; calling onSharePermissionGranted on that holder is
     * what continues the share.
     */
    public interface PermissionRequester {
        void requestShare(SpeechHolder holder);
    }

    /**
     * Called after a completed share with the logged-in user id, the item's topic id as voaId, and
     * the srid chosen from the platform.
     */
    public interface ShareReporter {
        void report(int uid, int voaId, int srid);
    }
}
