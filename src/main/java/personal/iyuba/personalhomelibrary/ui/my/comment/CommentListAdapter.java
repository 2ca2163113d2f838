/*
 * Binds a list of user comments into RecyclerView rows, each showing avatar, optional title image,
 * text or a voice button, up-vote count and nested replies. Every CommentHolder owns a
 * CommentListPresenter attached to itself: reply, translate, up-vote and share taps go to that
 * presenter, and results return through the CommentListMVPView callbacks, which check that the row
 * still shows the same comment. All holders share one Player and the mPlayingWork field, so one
 * voice comment plays at a time and the player's listener moves to the holder showing it. setData
 * must precede addData, and setPlayer must precede voice playback.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.share.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.PersonalHomeManager;
import personal.zaldenix.personalhomelibrary.PersonalType;
import personal.zaldenix.personalhomelibrary.data.local.HLDBManager;
import personal.zaldenix.personalhomelibrary.data.model.CommentStuff;
import personal.zaldenix.personalhomelibrary.data.model.Exam;
import personal.zaldenix.personalhomelibrary.data.model.ResetSpeechStuff;
import personal.zaldenix.personalhomelibrary.data.model.Voa;
import personal.zaldenix.personalhomelibrary.event.ArtDataSkipEvent;
import personal.zaldenix.personalhomelibrary.event.HomePauseEvent;
import personal.zaldenix.personalhomelibrary.event.PersonalSkipEvent;
import personal.zaldenix.personalhomelibrary.helper.skip.ArticleSkipHelper;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.ui.my.comment.reply.CommentInputDialog;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.widget.dialog.ShareDialog;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentHolder> {

    /**
     * Local store of up-vote records, read before voting and written after a vote succeeds, so one
     * user cannot vote twice on the same comment from this device.
     */
    private final HLDBManager mDBManager;
    private Context mContext;
    private List<CommentStuff.CommentDataBean> commentList;
    /**
     * The comment whose audio the shared player is handling, or null when idle; holders compare it
     * by reference with their bound comment to decide whether to animate their own play button.
     */
    private CommentStuff.CommentDataBean mPlayingWork;
    /**
     * Single player for all rows; it must be set through setPlayer before a voice comment is
     * tapped or bound as playing, since both paths dereference it.
     */
    private com.zaldenix.play.Player mPlayer;
    private PermissionRequester mPermissionRequester;
    private ShareReporter mReporter;
    private Refresh mRefresh;
    /**
     * Reassigned by every CommentHolder constructor, so all rows show the dialog created by the
     * most recently constructed holder; the reply tap rebinds its sender and ids before each show.
     */
    CommentInputDialog mCommentDialog;

    //region 配置

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public CommentListAdapter(Context context) {
        this.mContext = context;
        this.mDBManager = HLDBManager.getInstance();
    }

    /**
     * 设置数据
     *
     * @param mCommentList 新的数据
     */
    public void setData(List<CommentStuff.CommentDataBean> mCommentList) {
        // Keeps the given list reference; later addData calls append into this same list object.
        this.commentList = mCommentList;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param mCommentList 添加的数据
     */
    public void addData(List<CommentStuff.CommentDataBean> mCommentList) {
        // Needs a prior setData with a non-null, modifiable list, because it appends into that
        // list.
        this.commentList.addAll(mCommentList);
        notifyDataSetChanged();
    }

    public void setPlayer(com.zaldenix.play.Player mPlayer) {
        this.mPlayer = mPlayer;
    }

    private List<CommentStuff.CommentDataBean> deleteVoice(List<CommentStuff.CommentDataBean> mCommentList) {
        if (PersonalManager.getInstance().categoryType.equals("concept")) {
            List<CommentStuff.CommentDataBean> commentDataBeans = new ArrayList<>();
            for (int i = 0; i < mCommentList.size(); i++) {
                // 只保留非空且不是语音路径的评论
                if (!TextUtils.isEmpty(mCommentList.get(i).getShuoShuo())
                        && (mCommentList.get(i).getShuoShuo().length() <= 10
                        || !mCommentList.get(i).getShuoShuo().substring(0, 9).equals("shuoshuo/")))
                    commentDataBeans.add(mCommentList.get(i));
            }
            return commentDataBeans;
        } else {
            return mCommentList;
        }
    }

    public void setPermissionRequester(PermissionRequester permissionRequester) {
        this.mPermissionRequester = permissionRequester;
    }

    public void setShareReporter(ShareReporter reporter) {
        this.mReporter = reporter;
    }

    public void setRefersh(Refresh refersh) {
        mRefresh = refersh;
    }

    /**
     * 播放语音评论
     *
     * @param datum 评论数据
     */
    private void playAudioComment(CommentStuff.CommentDataBean datum, OnStateChangeListener listener) {
        // The playing comment is recorded and the listener installed before playback starts, so
        // the first state callback already finds mPlayingWork set to this comment.
        mPlayingWork = datum;
        mPlayer.setOnStateChangeListener(listener);

        // Posted on the default EventBus before starting, giving other subscribers a chance to
        // pause their playback first.
        EventBus.getDefault().post(new HomePauseEvent());

        mPlayer.startToPlay(mPlayingWork.getShuoShuoUrl());
    }

    //endregion


    //region Override

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as RecyclerView attaches the row itself.
        return new CommentHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_text_comments_personal, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        // setData runs before setListener; the listeners and callbacks rely on the holder's
        // commentDataBean that setData stores.
        holder.setData(commentList.get(position), position);
        holder.setListener(commentList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set, so the adapter can be attached before data
        // arrives.
        return commentList != null ? commentList.size() : 0;
    }

    //endregion


    //region View 项的接口
    public interface PermissionRequester {
        /**
         * Called after the privacy check passes on a share tap; the implementer receives the
         * holder so it can call onSharePermissionGranted once sharing is allowed.
         */
        void requestShare(CommentHolder holder);
    }

    public interface Refresh {
        /**
         * Called after a reply is sent successfully, letting the host reload the comments.
         */
        void refresh();
    }

    public interface ShareReporter {
        /**
         * Receives the user id, the comment's topic id and the share type chosen in showShare, 45
         * or 46.
         */
        void report(int uid, int dataId, int shir_type);
    }
    //endregion


    //region View 项
    public class CommentHolder extends RecyclerView.ViewHolder implements CommentListMVPView {

        ImageView imageUserHead;
        ImageView imageVip;
        TextView tvUserName;
        TextView textTime;
        TextView tvUpVote;
        ImageView ivTranslate;
        ImageView ivAgree;
        TextView textBody;
        TextView tvText;
        ImageView ivTitleImage;
        LinearLayout llBackList;
        TextView tvReply;
        TextView tvShare;
        ImageButton ibPlay;

        private CommentStuff.CommentDataBean commentDataBean;
        private CommentListPresenter mPresenter;
        /**
         * Reacts to the shared player's states: -1, 5, 6 and 7 clear the playing flag and reset
         * the animation to its first frame, 4 sets the flag and runs the animation; any other
         * state is ignored.
         */
        private OnStateChangeListener mListener = new OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                switch (state) {
                    case -1:
                    case 5:
                    case 6:
                    case 7:
                        // The holder may have been rebound to another comment since playback
                        // began, so it animates its own button only when its bound comment is the
                        // playing one; otherwise it just updates the playing comment's flag, which
                        // setData reads on a later bind.
                        if (commentDataBean == mPlayingWork) {
                            commentDataBean.isAudioCommentPlaying = false;

                            AnimationDrawable avd = (AnimationDrawable) ibPlay.getDrawable();
                            avd.stop();

                            avd.selectDrawable(0);
                        } else if (mPlayingWork != null) {
                            mPlayingWork.isAudioCommentPlaying = false;
                        }
                        // Clearing the shared field lets the next play tap take the idle branch.
                        mPlayingWork = null;
                        break;
                    case 4:
                        if (commentDataBean == mPlayingWork) {
                            commentDataBean.isAudioCommentPlaying = true;
                            AnimationDrawable avd = (AnimationDrawable) ibPlay.getDrawable();
                            avd.start();
                        } else if (mPlayingWork != null) {
                            mPlayingWork.isAudioCommentPlaying = true;
                        }
                        break;
                }
            }
        };

        //region CommentSend

        /**
         * 发送评论
         */
        private CommentInputDialog.CommentReplySender mSender = new CommentInputDialog.CommentReplySender() {
            @Override
            public void sendSend(String inputText, String backId, int topicId) {
                // Sends the reply through this holder's presenter with the logged-in user id and
                // the current category; on success the presenter calls onSendCommentSuccess.
                mPresenter.send(PersonalManager.getInstance().getUserId(),
                        topicId, inputText,
                        PersonalManager.getInstance().categoryType, backId);
            }
        };
        //endregion

        public CommentHolder(View itemView) {
            super(itemView);

            imageUserHead = (ImageView) itemView.findViewById(R.id.image_user_head);
            imageVip = (ImageView) itemView.findViewById(R.id.image_vip);
            tvUserName = (TextView) itemView.findViewById(R.id.text_username);
            textTime = (TextView) itemView.findViewById(R.id.text_time);
            tvUpVote = (TextView) itemView.findViewById(R.id.tv_up_vote);
            ivTranslate = (ImageView) itemView.findViewById(R.id.ib_translate);
            ivAgree = (ImageView) itemView.findViewById(R.id.iv_agree);
            textBody = (TextView) itemView.findViewById(R.id.text_body);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
            ivTitleImage = (ImageView) itemView.findViewById(R.id.iv_title_image);
            llBackList = (LinearLayout) itemView.findViewById(R.id.ll_back_list);
            tvReply = (TextView) itemView.findViewById(R.id.tv_reply);
            tvShare = (TextView) itemView.findViewById(R.id.tv_share);
            ibPlay = (ImageButton) itemView.findViewById(R.id.iv_voice_play);

            //region Presenter

            mPresenter = new CommentListPresenter();
            // Attaching this holder as the view makes every presenter result land on this row's
            // callbacks.
            mPresenter.attachView(this);
            //endregion

            tvShare.setVisibility(PersonalHomeManager.enableShare ? View.VISIBLE : View.GONE);

            //region Comment Dialog

            mCommentDialog = new CommentInputDialog(mContext);
            //endregion

        }

        //region 设置数据
        public void setData(CommentStuff.CommentDataBean commentDataBean, int position) {
            // The bound comment is stored for the listeners and callbacks, which compare it by
            // reference to ignore results meant for a comment this recycled row no longer shows.
            this.commentDataBean = commentDataBean;

            // 显示头像
            Glide.with(mContext).load(commentDataBean.getImgSrc()).asBitmap().
                    placeholder(R.drawable.defaultavatar_personal).
                    transform(new CropCircleTransformation(itemView.getContext())).
                    dontAnimate().into(imageUserHead);

            // In the concept category the title image is hidden; other categories load it with
            // only the left corners rounded, radius 30.
            if (PersonalManager.getInstance().categoryType.equals("concept")) {
                ivTitleImage.setVisibility(View.GONE);
            } else {
                Glide.with(mContext).
                        load(commentDataBean.getTitleImage()).
                        bitmapTransform(new RoundedCornersTransformation(itemView.getContext(), 30, 0, RoundedCornersTransformation.CornerType.LEFT)).
                        placeholder(R.drawable.loading_personal).dontAnimate().
                        into(ivTitleImage);
            }

            // Fills an empty user name with the user id on the data bean itself, so later binds
            // and the avatar tap see the same fallback.
            if (TextUtils.isEmpty(commentDataBean.getUserName())) {
                commentDataBean.setUserName(commentDataBean.getUserid());
            }
            tvUserName.setText(commentDataBean.getUserName());

            // 显示 VIP 图标
            if (commentDataBean.getVip().equals("0") || commentDataBean.getVip().equals("")) {
                imageVip.setVisibility(View.GONE);
            } else {
                imageVip.setVisibility(View.VISIBLE);
            }

            if (!PersonalManager.getInstance().categoryType.equals("concept")) {
                // 显示内容
                textBody.setText(commentDataBean.getShuoShuo());
            } else {
                // In the concept category a ShuoShuoType of "1" marks a voice comment, which shows
                // the play button instead of the text body.
                if (commentDataBean.ShuoShuoType.equals("1")) {
                    textBody.setVisibility(View.GONE);
                    ibPlay.setVisibility(View.VISIBLE);
                } else {
                    textBody.setVisibility(View.VISIBLE);
                    ibPlay.setVisibility(View.GONE);
                    // 显示内容
                    textBody.setText(commentDataBean.getShuoShuo());
                }
            }


            // 显示时间
            textTime.setText(commentDataBean.getCreateDate());

            // Concept rows take their title from the topic id via ResetSpeechStuff; other
            // categories prefix the comment's own title.
            if (PersonalManager.getInstance().categoryType.equals("concept")) {
                // 显示标题
                artTitle =
                        ResetSpeechStuff.initArticleName("concept", String.valueOf(commentDataBean.TopicId));
                tvText.setText(artTitle);
            } else {

                tvText.setText("查看原文: " + commentDataBean.getTitle());
            }

            tvUpVote.setText(commentDataBean.getAgreeCount());
            // Replies are built only when the list has entries; an empty or null list hides the
            // container.
            if (commentDataBean.getBackList() != null && commentDataBean.getBackList().size() > 0) {
                llBackList.setVisibility(View.VISIBLE);
                setBackView(commentDataBean.getBackList());
            } else {
                llBackList.setVisibility(View.GONE);
            }

            // A recycled row bound to a comment still marked playing resumes the animation and
            // takes over the player's listener, so later state changes reach the row now showing
            // it; otherwise the animation is stopped at frame 0, clearing any leftover from the
            // previous comment.
            if (commentDataBean.isAudioCommentPlaying) {
                AnimationDrawable avd = (AnimationDrawable) ibPlay.getDrawable();
                avd.start();

                mPlayer.setOnStateChangeListener(mListener);
            } else {
                AnimationDrawable avd = (AnimationDrawable) ibPlay.getDrawable();
                avd.stop();

                avd.selectDrawable(0);
            }
        }

        //endregion


        //region 设置监听


        public void setListener(CommentStuff.CommentDataBean commentDataBean, int position) {
            //用户头像（跳转个人空间）
            imageUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty user id is replaced with "0" before parsing, and an empty name
                    // falls back to the id, so the profile screen gets a number and a name.
                    if (TextUtils.isEmpty(commentDataBean.getUserid())) {
                        commentDataBean.setUserid("0");
                    }
                    if (TextUtils.isEmpty(commentDataBean.getUserName())) {
                        commentDataBean.setUserName(commentDataBean.getUserid());
                    }
                    int userid = Integer.valueOf(commentDataBean.getUserid());
                    itemView.getContext().startActivity(
                            PersonalHomeActivity.
                                    buildIntent(itemView.getContext(),
                                            userid, commentDataBean.getUserName(), 0));
                }
            });

            //分享
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The share request runs only inside the runnable handed to
                    // PrivacyCheckUtil.checkThenDo, and only when a PermissionRequester is set.
                    PrivacyCheckUtil.checkThenDo(v.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            if (mPermissionRequester != null) {
                                mPermissionRequester.requestShare(CommentHolder.this);
                            }
                        }
                    });
                }
            });

            //评论
            tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replying needs a logged-in user; because the dialog instance is shared, it
                    // is rebound to this holder's sender with the comment id as backId and its
                    // topic id before showing.
                    if (PersonalManager.getInstance().checkUserLogin()) {
                        mCommentDialog.setCommentReplySender(mSender, String.valueOf(commentDataBean.id), commentDataBean.TopicId);
                        mCommentDialog.show();
                    } else {
                        ToastFactory.showShort(mContext, "请先登录！");
                    }

                }
            });

            //翻译

            ivTranslate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the body between original and Chinese. For example, the first tap
                    // with no cached translation sends the current body text to the presenter and
                    // disables the button until onTranslateSuccess re-enables it; a later tap with
                    // senChinese cached shows it directly; a tap while Chinese is shown restores
                    // the original text.
                    if (!commentDataBean.isChinese) {
                        if (commentDataBean.senChinese == null || commentDataBean.senChinese.equals("")) {
                            mPresenter.translate(commentDataBean, textBody.getText().toString(), "tochinese");
                            ivTranslate.setEnabled(false);
                        } else {
                            textBody.setText(commentDataBean.senChinese);
                            commentDataBean.isChinese = true;
                        }
                    } else {
                        textBody.setText(commentDataBean.getShuoShuo());
                        commentDataBean.isChinese = false;
                    }
                }
            });

            //点赞
            ivAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PersonalManager.getInstance().checkUserLogin()) {
                        int uid = PersonalManager.getInstance().getUserId();
                        // The local record lookup blocks repeat votes; only a missing record sends
                        // the vote, and onUpVoteSuccess writes the record.
                        boolean result = mDBManager.findUpVoteRecord(commentDataBean.getId(), uid);
                        Timber.i("点没点过 : %s", result);
                        if (!result) {
                            mPresenter.upVote(commentDataBean, uid);
                        } else {
                            showMessage("您已经评论过该条了...");
                        }
                    } else {
                        ToastFactory.showShort(mContext, "请先登录！");
                    }
                }
            });

            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String category = PersonalManager.getInstance().categoryType;

                    // Exam categories post an ArtDataSkipEvent carrying an Exam with only the
                    // topic id; every other category posts a PersonalSkipEvent and also opens the
                    // article through ArticleSkipHelper.
                    if (PersonalType.isExam(category)) { // 考试
                        Exam exam = new Exam();
                        exam.topicId = String.valueOf(commentDataBean.getTopicId());

                        EventBus.getDefault().post(new ArtDataSkipEvent(category, null, null, exam));
                    } else {
                        EventBus.getDefault().post(new PersonalSkipEvent(commentDataBean.getTopicId(), category));
                        ArticleSkipHelper.Instance(itemView.getContext()).
                                toArticle(category, commentDataBean.getTopicId());
                    }
                }
            });

            ibPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three cases: with nothing playing, this comment starts; with another comment
                    // playing, that one is stopped first and this one starts; tapping the comment
                    // already set as playing stops it if its flag is set. For example, with A
                    // playing, a tap on B stops A and plays B, and a second tap on B stops B.
                    if (mPlayingWork == null) {
                        playAudioComment(commentDataBean, mListener);
                    } else if (mPlayingWork != commentDataBean) { // 要播放的不是这个文件。
                        if (mPlayingWork.isAudioCommentPlaying) {
                            mPlayer.stopPlay();
                        }
                        playAudioComment(commentDataBean, mListener);
                    } else {
                        if (commentDataBean.isAudioCommentPlaying) {
                            mPlayer.stopPlay();
                        }
                    }
                }
            });
        }

        //endregion


        //region backList

        /**
         * 设置回复列表
         *
         * @param backBeanList 回复列表
         */
        private void setBackView(List<CommentStuff.BackBean> backBeanList) {
            // Recycled rows still hold the previous comment's replies, so the container is emptied
            // before the new ones are inflated.
            llBackList.removeAllViews();

            for (final CommentStuff.BackBean backBean : backBeanList) {
                View backView = View.inflate(mContext, R.layout.item_comment_back_personal, null);

                TextView tvName = (TextView) backView.findViewById(R.id.text_username);
                final TextView tvMessage = (TextView) backView.findViewById(R.id.text_body);
                TextView tvTime = (TextView) backView.findViewById(R.id.text_time);
                // Each reply row passes its own text view and translate button to the presenter,
                // so the callback updates that row directly rather than going through the holder's
                // bound comment.
                final ImageView ivTranslate = (ImageView) backView.findViewById(R.id.ib_translate);

                ivTranslate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!backBean.isChinese) {
                            if (backBean.senChinese == null || backBean.senChinese.equals("")) {
                                ivTranslate.setEnabled(false);
                                mPresenter.translate(backBean,
                                        backBean.ShuoShuo,
                                        "tochinese", tvMessage, ivTranslate);
                            } else {
                                tvMessage.setText(backBean.senChinese);
                                backBean.isChinese = true;
                            }
                        } else {
                            tvMessage.setText(backBean.ShuoShuo);
                            backBean.isChinese = false;
                        }
                    }
                });

                // An empty reply user name is replaced on the bean with the numeric user id.
                if (TextUtils.isEmpty(backBean.UserName)) {
                    backBean.UserName = String.valueOf(backBean.Userid);
                }
                tvName.setText(backBean.UserName);
                tvMessage.setText(backBean.ShuoShuo);
                tvTime.setText(backBean.CreateDate);

                llBackList.addView(backView);
            }
        }
        //endregion


        //region 视图接口

        public void onSharePermissionGranted() {
            showShare();
        }

        @Override
        public void showMessage(String message) {
            ToastFactory.showShort(mContext, message);
        }

        /**
         * Stores the vote record, then raises the count held as text, e.g. "12" becomes "13"; the
         * count view changes only if this row still shows that comment.
         */
        @Override
        public void onUpVoteSuccess(CommentStuff.CommentDataBean bean, int uid) {
            // 数据库记录点赞用户的 id
            mDBManager.saveUpVoteRecord(bean.getId(), uid);
            // 点赞数加 1
            bean.setAgreeCount(String.valueOf(Integer.valueOf(bean.getAgreeCount()) + 1));
            // 如果当前是在看这个的话就刷新 UI
            if (commentDataBean == bean) {
                tvUpVote.setText(bean.getAgreeCount());
            }
        }

        @Override
        public void onTranslateSuccess(CommentStuff.CommentDataBean bean, String result) {
            // Only a row still bound to the translated comment updates its text, caches the
            // translation and re-enables the button.
            if (commentDataBean == bean) {
                textBody.setText(result);
                bean.isChinese = true;
                bean.senChinese = result;
                ivTranslate.setEnabled(true);
            }
        }

        @Override
        public void onTranslateSuccess(CommentStuff.BackBean backBean,
                                       String result,
                                       TextView textView,
                                       ImageView imageView) {

            // The views come from setBackView, so the result is written into the reply row that
            // asked, with no identity check.
            textView.setText(result);
            backBean.isChinese = true;
            backBean.senChinese = result;
            imageView.setEnabled(true);
        }

        @Override
        public void onVoaTitleLoaded(Voa voa) {
            // Copies the loaded article's titles, description and picture onto the bound comment,
            // which showShare passes to the dialog as share content.
            commentDataBean.titleVoa = voa.title;
            commentDataBean.titleCn = voa.title_cn;
            commentDataBean.description = voa.desccn;
            commentDataBean.imgsrc = voa.getPic();

            showShare();
        }

        @Override
        public void onSendCommentSuccess(int credit_change) {
            Timber.i("credit change : %s", credit_change);

            // Calling the host's Refresh lets the new reply appear.
            if (mRefresh != null) {
                mRefresh.refresh();
            }
        }


        /**
         * Set during concept binds to the title derived from the topic id.
         */
        private String artTitle;

        /**
         * 展示分享弹窗
         */
        private void showShare() {

            // Shares the currently bound comment; completion reports credit only for a logged-in
            // user with a ShareReporter set, while errors and cancels only show a toast.
            new ShareDialog(itemView.getContext())
                    .setShareTitle("学习，登录，分享等可获积分，积分可兑换话费，VIP卡，VOA和四六级考试书等。")
                    .setShareStuff(commentDataBean)
                    .setPlatformActionListener(new ShareListener() {
                        @Override
                        public void onComplete(String target, HashMap<String, Object> extras) {
                            // The share type defaults to 46; the first group of three target names
                            // gives 45, while the second group and any other target keep 46.
                            int shir_type = 46;
                            if ("QQ".equals(target) || "Wechat".equals(target) || "WechatFavorite".equals(target)) {
                                shir_type = 45;
                            } else if ("QZone".equals(target) || "WechatMoments".equals(target) || "SinaWeibo".equals(target)) {
                                shir_type = 46;
                            }
                            if (PersonalManager.getInstance().checkUserLogin()) {
                                int uid = PersonalManager.getInstance().getUserId();
                                if (mReporter != null) {
                                    mReporter.report(uid, commentDataBean.getTopicId(), shir_type);
                                }

                            } else {
                                ToastFactory.showShort(itemView.getContext(), "登陆后分享可获取积分!");
                            }
                        }

                        @Override
                        public void onError(String target, Throwable throwable,
                                            HashMap<String, Object> extras) {
                            ToastFactory.showShort(itemView.getContext(), "分享失败");
                        }

                        @Override
                        public void onCancel(String target, HashMap<String, Object> extras) {
                            ToastFactory.showShort(itemView.getContext(), "分享已取消");
                        }
                    }).show();
        }


        //endregion
    }
    //endregion
}
