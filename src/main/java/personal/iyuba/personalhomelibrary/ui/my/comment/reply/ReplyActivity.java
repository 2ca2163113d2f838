/*
 * Shows the detail screen for one posted item, including the author, text, image, video or article
 * card, and like, read, comment and share counts, with a two-tab pager of ReplyFragment lists
 * underneath. onCreate only binds views and creates the presenter. onPostCreate attaches the view,
 * reads the intent extras through initView, and only then builds the comment dialog, listeners,
 * fragments and pager, because those read fields that initView fills. User actions go to
 * ReplyPresenter, which reports back through the ReplyMVPView callbacks (onSendSuccess,
 * onTranslateSuccess, doingHandle) that update the views. Sharing and saving photos first pass a
 * runtime permission check for storage.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment.reply;

import personal.zaldenix.personalhomelibrary.ui.my.comment.reply.ReplyPresenter;
import personal.zaldenix.personalhomelibrary.ui.my.comment.reply.ReplyMVPView;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.share.ShareExecutor;
import com.zaldenix.share.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;
import personal.zaldenix.personalhomelibrary.PersonalHomeManager;
import personal.zaldenix.personalhomelibrary.PersonalType;
import personal.zaldenix.personalhomelibrary.data.model.DoingComment;
import personal.zaldenix.personalhomelibrary.data.model.ReplyListInfo;
import personal.zaldenix.personalhomelibrary.data.model.ShareBean;
import personal.zaldenix.personalhomelibrary.data.model.User;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.ui.home.PersonalHomeActivity;
import personal.iyuba.personalhomelibrary.ui.my.CommonPagerAdapter;
import personal.iyuba.personalhomelibrary.ui.publish.PublishRepeatActivity;
import personal.iyuba.personalhomelibrary.ui.video.play.VideoPlayActivity;
import personal.iyuba.personalhomelibrary.utils.ArtTypeImageUtil;
import personal.iyuba.personalhomelibrary.utils.SavePhotoUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.widget.dialog.ShareBottomDialog;
import personal.iyuba.presonalhomelibrary.R;

@RuntimePermissions
public class ReplyActivity extends BasicActivity implements ReplyMVPView {

    /**
     * Intent extra keys. buildIntent writes them, and initView, setArtView and setImageView read
     * them back, so a key changed on one side only silently yields the read default (null, false,
     * -1 or 0).
     */
    public static final String ID = "id";
    public static final String UID = "uid";
    public static final String UNAME = "uname";
    public static final String MESSAGE = "message";
    public static final String ISVIP = "vip";
    public static final String TIME = "time";
    public static final String ID_TYPE = "id_type";
    public static final String IMAGE = "image_type";
    public static final String IS_VIDEO = "is_video";
    public static final String THUMB_URL = "thumbUrl";
    public static final String FEED_ID = "feed_id";
    public static final String ART_TITLE = "art_title";
    public static final String NUM_AGREE_FLAG = "num_agree_flag";
    public static final String NUM_AGREE = "num_agree";
    public static final String NUM_COMMENT = "num_comment";
    public static final String NUM_READ = "num_read";
    public static final String NUM_SHARE = "num_share";
    public static final String PATH_HALF = "half_path";

    private Context mContext;
    private String mDoId;
    private String mImage;
    private String mCommentUid;
    private String mUsername;
    /**
     * Original message text from the intent. The translate toggle restores it, and it is also the
     * share description and repost text.
     */
    private String mENMessage;
    private String mCNMessage;
    private String mIdType;
    private String mFeedId;
    private int mUid;
    /**
     * True while the message view is showing, or waiting for, the translation; the translate
     * button flips it.
     */
    private boolean isChinese = false;
    private boolean isVideo = false;
    private String thumb;
    private String pathHalf;
    /**
     * Numeric form of mFeedId used for the agree and share calls. It stays 0 when the feed id
     * extra is empty.
     */
    private int mFeedIdInt;

    private int agree;
    /**
     * -1 means the current user has not liked the item: setAgree picks the unliked icon and the
     * agree click is allowed. Any other value blocks a second like.
     */
    private int agreeFlag;
    private int comment;

    private ReplyPresenter mPresenter;
    /**
     * A single dialog serves both top-level comments and replies to a reply. sendType must be set
     * before each show to pick which CommentSender method it calls.
     */
    CommentInputDialog mCommentDialog;
    FragmentPagerAdapter mPagerAdapter;
    /**
     * Pager pages. The last newInstance argument is 0 for the first tab, titled with the comment
     * count, and 1 for the second, titled with the like count.
     */
    private ReplyFragment mReplyFragment;
    private ReplyFragment mReplyFragment2;

    ImageView mImageUser;
    TextView mTextUsername;
    TextView mTextTime;
    TextView mTextMessage;
    TextView mTextComment;
    LinearLayout mLlShadow;
    ImageView mIvVip;
    ImageView mIvArt;
    ImageView mIvArtType;
    ImageView mIvBack;
    ImageView mIvPhoto;
    FrameLayout mFlImage;
    RelativeLayout mRlArt;
    TextView mTextArt;
    ImageView mIvTranslate;
    TabLayout mTabs;
    ViewPager mViewPager;

    TextView tvShare;
    TextView tvBrowse;
    TextView tvAgree;


    /**
     * Packs every display value into extras so the screen needs no extra load to draw its header.
     * Pass agreeFlag as -1 for "not yet liked", matching the read default in initView.
     */
    public static Intent buildIntent(Context context,
                                     String id,
                                     String uid,
                                     String uname,
                                     String message,
                                     boolean vip,
                                     String time,
                                     String idType,
                                     String imageType,
                                     boolean isVideo,
                                     String thumbUrl,
                                     String feedId,
                                     String artTitle,
                                     int agreeFlag,
                                     int agree,
                                     int comment,
                                     int browse,
                                     int share,
                                     String pathHalf) {
        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(UID, uid);
        intent.putExtra(UNAME, uname);
        intent.putExtra(MESSAGE, message);
        intent.putExtra(TIME, time);
        intent.putExtra(ISVIP, vip);
        intent.putExtra(ID_TYPE, idType);
        intent.putExtra(IMAGE, imageType);
        intent.putExtra(IS_VIDEO, isVideo);
        intent.putExtra(THUMB_URL, thumbUrl);
        intent.putExtra(FEED_ID, feedId);
        intent.putExtra(ART_TITLE, artTitle);
        intent.putExtra(NUM_AGREE_FLAG, agreeFlag);
        intent.putExtra(NUM_AGREE, agree);
        intent.putExtra(NUM_COMMENT, comment);
        intent.putExtra(NUM_READ, browse);
        intent.putExtra(NUM_SHARE, share);
        intent.putExtra(PATH_HALF,pathHalf);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only view binding and presenter creation happen here. Intent data is read later in
        // onPostCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_personal);

        mImageUser = (ImageView)findViewById(R.id.image_user_round);
        mTextUsername = (TextView)findViewById(R.id.text_username);
        mTextTime = (TextView)findViewById(R.id.text_time);
        mTextMessage = (TextView)findViewById(R.id.text_message);
        mIvVip = (ImageView)findViewById(R.id.iv_vip_statues);
        mIvBack = (ImageView)findViewById(R.id.iv_back);
        mIvPhoto = (ImageView)findViewById(R.id.iv_photo);
        mLlShadow = (LinearLayout)findViewById(R.id.ll_shadow);
        mFlImage = (FrameLayout)findViewById(R.id.fl_image);
        mRlArt = (RelativeLayout)findViewById(R.id.rl_art);
        mIvArt = (ImageView)findViewById(R.id.iv_title_image);
        mIvArtType = (ImageView)findViewById(R.id.iv_art_type);
        mTextArt = (TextView)findViewById(R.id.tv_text);
        mIvTranslate = (ImageView)findViewById(R.id.iv_translate);
        mTextComment = (TextView)findViewById(R.id.tv_comment);
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_page);

        tvShare = (TextView)findViewById(R.id.tv_share);
        tvBrowse = (TextView)findViewById(R.id.tv_browse);
        tvAgree = (TextView)findViewById(R.id.tv_agree);

        mContext=this;
        mPresenter=new ReplyPresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The view is attached before any listener or fragment exists, so presenter callbacks
        // always have a target.
        mPresenter.attachView(this);

        mDoId = this.getIntent().getStringExtra(ID);
        mUid= PersonalManager.getInstance().getUserId();

        // initView must run before the ReplyFragment.newInstance calls, because it sets mIdType,
        // mCommentUid and mFeedId that they receive.
        initView();
        mCommentDialog = new CommentInputDialog(mContext);
        mCommentDialog.setCommentSender(mSender);
        intiListener();
        mReplyFragment = ReplyFragment.newInstance(mDoId,mIdType,mCommentUid,mFeedId,0);
        mReplyFragment.setSendMessageClick(mSendMessage);

        mReplyFragment2 = ReplyFragment.newInstance(mDoId,mIdType,mCommentUid,mFeedId,1);
        mReplyFragment2.setSendMessageClick(mSendMessage);

        initViewPage();
    }

    /**
     * Wires every click on the header: comment, back, avatar, translate, like and share.
     */
    private void intiListener() {
        mTextComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Top-level comment mode, so the dialog ends in CommentSender.send rather than
                // sendSend.
                mCommentDialog.sendType(CommentInputDialog.SEND_TO_COMMENT);
                mCommentDialog.show();
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImageUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty author uid opens the personal home with uid 0.
                int uid=0;
                if (!TextUtils.isEmpty(mCommentUid)) {
                    uid=Integer.parseInt(mCommentUid);
                }
                mContext.startActivity(PersonalHomeActivity.buildIntent(mContext, uid, mUsername, 0));
            }
        });

        mIvTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap asks the presenter to translate and sets isChinese at once, so a
                // second tap before the reply still restores the English text. Each return to
                // Chinese requests the translation again.
                if (!isChinese) {
                    mPresenter.translate(mENMessage);
                    isChinese = true;
                } else {
                    mTextMessage.setText(mENMessage);
                    isChinese = false;
                }
            }
        });

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Liking is allowed only when agreeFlag is -1. A successful reply arrives in
                // doingHandle with flag 1, which sets agreeFlag to 0 and blocks further taps.
                if (agreeFlag != -1){
                    showMessage("您已经点过赞了");
                }else {
                    mPresenter.agreeDoing(mFeedIdInt);
                }
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The privacy check runs first. The dispatcher then calls requestShare if storage
                // permission is granted, or requestShareDenied if it is refused.
                PrivacyCheckUtil.checkThenDo(view.getContext(), new Runnable() {
                    @Override
                    public void run() {
                        ReplyActivityPermissionsDispatcher.requestShareWithPermissionCheck(ReplyActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Reads all display extras into fields and fills the header. Missing counts show as 0, and a
     * missing like flag counts as not liked.
     */
    private void initView() {
        mCommentUid = this.getIntent().getStringExtra(UID);
        mUsername = this.getIntent().getStringExtra(UNAME);
        mENMessage = this.getIntent().getStringExtra(MESSAGE);
        String time = this.getIntent().getStringExtra(TIME);
        boolean isVip = this.getIntent().getBooleanExtra(ISVIP, false);
        mIdType = this.getIntent().getStringExtra(ID_TYPE);
        mImage = this.getIntent().getStringExtra(IMAGE);
        isVideo = this.getIntent().getBooleanExtra(IS_VIDEO, false);
        mFeedId = this.getIntent().getStringExtra(FEED_ID);
        pathHalf = this.getIntent().getStringExtra(PATH_HALF);
        // Parsed only for a non-empty id, so mFeedIdInt keeps 0 otherwise.
        if (!TextUtils.isEmpty(mFeedId)) {
            mFeedIdInt = Integer.parseInt(mFeedId);
        }
        agreeFlag = this.getIntent().getIntExtra(NUM_AGREE_FLAG,-1);
        agree = this.getIntent().getIntExtra(NUM_AGREE,0);
        comment = this.getIntent().getIntExtra(NUM_COMMENT,0);
        int read = this.getIntent().getIntExtra(NUM_READ,0);
        int share = this.getIntent().getIntExtra(NUM_SHARE,0);

        setAgree(agreeFlag);
        tvAgree.setText(String.valueOf(agree));
        tvBrowse.setText(String.valueOf(read));
        mTextComment.setText(String.valueOf(comment));
        tvShare.setText(String.valueOf(share));
        // Share visibility is a global switch on PersonalHomeManager, independent of this item.
        tvShare.setVisibility(PersonalHomeManager.enableShare ? View.VISIBLE: View.GONE);

        // A null type is turned into "" so that mIdType.equals in the comment sender can be
        // called.
        if (TextUtils.isEmpty(mIdType)) {
            mIdType = "";
        }

        Glide.with(mContext)
                .load(User.getUserImage(mCommentUid))
                .asBitmap()
                .placeholder(R.drawable.defaultavatar_personal)
                .transform(new CropCircleTransformation(this))
                .dontAnimate()
                .into(mImageUser);

        mTextUsername.setText(mUsername);
        mTextTime.setText(time);

        // With no message, the translate button is hidden too, since there is nothing to
        // translate.
        if (TextUtils.isEmpty(mENMessage)) {
            mTextMessage.setVisibility(View.GONE);
            mIvTranslate.setVisibility(View.GONE);
        } else {
            mTextMessage.setText(mENMessage);
            mTextMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        mIvVip.setImageDrawable(mContext.getResources().getDrawable(isVip ? R.drawable.ic_mine_vip_personal : R.drawable.ic_mine_vipnot_personal));

        // Article-type items show a linked article card. All other items show the photo or video
        // area.
        if (PersonalType.isArtType(mIdType)) {
            mFlImage.setVisibility(View.GONE);
            mRlArt.setVisibility(View.VISIBLE);
            setArtView();
        }else {
            mFlImage.setVisibility(View.VISIBLE);
            mRlArt.setVisibility(View.GONE);
            setImageView();
        }
    }

    /**
     * An unliked flag (-1) gets ic_agree_0, and any other value gets ic_agree_1. setBounds is
     * required because setCompoundDrawables draws with the drawable's own bounds, which are empty
     * until set.
     */
    private void  setAgree(int flag) {
        Drawable d;
        if (flag==-1) {
            d = mContext.getResources().getDrawable(R.drawable.ic_agree_0_personal);
        }else {
            d = mContext.getResources().getDrawable(R.drawable.ic_agree_1_personal);
        }
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        tvAgree.setCompoundDrawables(d, null, null, null);
    }

    private void initViewPage() {
        // Titles are fixed at creation. For example, comment=5 and agree=12 give "评论 5" and "赞
        // 12", and they are not refreshed after a new comment or like.
        String[] titles = new String[]{"评论 " + comment,"赞 " + agree};

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(mReplyFragment);
        fragments.add(mReplyFragment2);

        mPagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(),fragments,titles);
        mViewPager.setAdapter(mPagerAdapter);
        mTabs.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * The cover image gets rounded left corners of radius 30, ArtTypeImageUtil supplies the type
     * badge, and the label reads "查看原文: " plus the ART_TITLE extra.
     */
    private void setArtView() {
        Glide.with(mContext)
                .load(mImage)
                .bitmapTransform(new RoundedCornersTransformation(mContext, 30, 0, RoundedCornersTransformation.CornerType.LEFT))
                .placeholder(R.drawable.loading_personal)
                .dontAnimate()
                .into(mIvArt);

        Drawable drawable = ArtTypeImageUtil.getArtImage(mContext,mIdType);
        mIvArtType.setImageDrawable(drawable);

        mTextArt.setText("查看原文: " + this.getIntent().getStringExtra(ART_TITLE));
    }

    private void setImageView() {

        // The photo view is hidden only for a non-video item with no image. A video always keeps
        // it visible with the shadow overlay.
        if (TextUtils.isEmpty(mImage) && !isVideo){
            mIvPhoto.setVisibility(View.GONE);
        }else {
            mIvPhoto.setVisibility(View.VISIBLE);
        }
        mLlShadow.setVisibility(isVideo ? View.VISIBLE : View.GONE);

        // A plain image loads mImage itself. For a video, mImage is the video address and the
        // thumbnail URL is loaded instead, but only when mImage is non-empty.
        if (!TextUtils.isEmpty(mImage) && !isVideo) {
            Glide.with(mContext)
                    .load( mImage)
                    .placeholder(R.drawable.loading_personal)
                    .dontAnimate()
                    .into(mIvPhoto);
        }

        thumb = getIntent().getStringExtra(THUMB_URL);
        if (!TextUtils.isEmpty(mImage) && isVideo) {
            Glide.with(mContext)
                    .load( thumb)
                    .placeholder(R.drawable.loading_personal)
                    .dontAnimate()
                    .into(mIvPhoto);
        }

        // A tap on a video opens VideoPlayActivity with mImage as the video address. Otherwise it
        // opens the full-screen photo dialog.
        mIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideo) {
                    mContext.startActivity(VideoPlayActivity.getIntent(mContext,mImage));
                } else {
                    showPhoto(mImage);
                }
            }
        });
    }

    /**
     * Builds the share dialog for the current item. It is reached only from requestShare, after
     * the permission check.
     */
    public void showShare() {
        String title,thumb,description,FeedId;
        // The local thumb shadows the field, so this.thumb is the video thumbnail from THUMB_URL.
        // Images use mImage.
        thumb = isVideo ? this.thumb : mImage;
        title = mUsername;
        description = mENMessage;
        FeedId = mFeedId;
        String shareType = isVideo ? "video" : "image";
        // pathHalf is passed in two argument positions of ShareBean.
        ShareBean shareBean=new ShareBean(mIdType,title,shareType,pathHalf,pathHalf,description,FeedId);
        // Repost is offered only when the author differs from the logged-in user. For example,
        // author "15" and user 15 give false.
        boolean isRepeat = !mCommentUid.equals(String.valueOf(PersonalManager.getInstance().getUserId()));
        String finalThumb = thumb;
        new ShareBottomDialog(mContext, isRepeat,false)
                .setFeedId(mFeedId)
                .setAuthorId(this.mCommentUid)
                .setType(shareType)
                .setVideoAll(thumb)
                .setShareStuff(shareBean)
                .setPlatformActionListener(new ShareListener() {
                    @Override
                    public void onComplete(String type,HashMap<String, Object> extras) {
                        // A completed share is reported to the presenter. The new count comes back
                        // through doingHandle with flag 4.
                        mPresenter.shareDoing(mFeedIdInt);
                    }
                    @Override
                    public void onError(String type,Throwable t, HashMap<String, Object> extras)  {
                        showMessage("分享失败");
                    }
                    @Override
                    public void onCancel(String type,HashMap<String, Object> extras) {
                        showMessage("分享已取消");
                    }
                })
                .setRepeatListener(new ShareBottomDialog.RepeatListener() {
                    @Override
                    public void RepeatDoing() {
                        // A repost opens PublishRepeatActivity with the same type, text,
                        // thumbnail, path, author name and feed id as the share.
                        mContext.startActivity(
                                PublishRepeatActivity.getImageIntent(
                                        mContext
                                        , shareType
                                        , mENMessage
                                        , finalThumb
                                        , pathHalf,mUsername,mFeedId
                                )
                        );
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached here so that late presenter results do not reach a destroyed screen.
        mPresenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to ShareExecutor so the share flow started in
        // showShare can receive it.
        ShareExecutor.getInstance().onShareActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void showMessage(String msg) {
        ToastFactory.showShort(mContext, msg);
    }

    @Override
    public void onSendSuccess() {
        ToastFactory.showShort(mContext, "发送成功！");
        // Only the first tab's list is reloaded after a send. The like tab is left as is.
        mReplyFragment.getDataList();
    }

    @Override
    public void onTranslateSuccess(String msg) {
        // The translation is shown and isChinese is re-confirmed, since the toggle already set it
        // before the request.
        mCNMessage = msg;
        mTextMessage.setText(msg);
        isChinese = true;
    }

    @Override
    public void doingHandle(CnApiResponse.DoingHandle resultBean, int flag) {
        // Results other than 200 are ignored. Flag 1 is like, 3 is read count and 4 is share
        // count, and any other flag changes nothing.
        if (resultBean.result == 200){
            switch (flag){
                case 1:
                    tvAgree.setText(resultBean.agree);
                    // Switches to the liked icon and makes later agree taps show the "already
                    // liked" toast.
                    agreeFlag = 0;
                    setAgree(agreeFlag);
                    break;
                case 3:
                    tvBrowse.setText(resultBean.readCount);
                    break;
                case 4:
                    tvShare.setText(resultBean.sharetimes);
            }
        }
    }

    /**
     * Handed to both fragments. Tapping reply on a list item puts the dialog into reply mode,
     * keeping that item's upId, grade and name for sendSend.
     */
    private ReplyListAdapter.SendMessage mSendMessage = new ReplyListAdapter.SendMessage() {
        @Override
        public void send(String upId, String grade, String name) {
            mCommentDialog.sendType(CommentInputDialog.SEND_TO_SEND);
            mCommentDialog.sendID(upId, grade, name);
            mCommentDialog.show();
        }
    };

    /**
     * Receives text from the comment dialog. Which method runs depends on the sendType set before
     * the dialog was shown.
     */
    private CommentInputDialog.CommentSender mSender = new CommentInputDialog.CommentSender() {
        @Override
        public void send(String message) {

            final String username = PersonalManager.getInstance().getUsername();

            // Picture items ("picid") and article types go through sendPic. Everything else is a
            // top-level reply, with upId and grade both "0".
            if (mIdType.equals("picid")||PersonalType.isArtType(mIdType)) {
                mPresenter.sendPic(mDoId, mUid, mCommentUid, username, message,mFeedId,mIdType);
            }else{
                mPresenter.send(mUid, "0", "0", mCommentUid, mDoId, username, message,"",mFeedId);

            }

        }

        @Override
        public void sendSend(String message,String upId, String grade, String name) {
            final String username = PersonalManager.getInstance().getUsername();
            // Prefixes the target's name. For example, name "Tom" and message "hi" give
            // "回复Tom:hi", sent with that item's upId and grade.
            String subMsg = "回复" + name + ":" + message;
            mPresenter.send(mUid, upId, grade, mCommentUid, mDoId, username, subMsg, "",mFeedId);
        }
    };

    /**
     * Maps each DoingComment to a ReplyBean in the same order, with the reply section collapsed.
     * An empty input gives an empty list.
     */
    private List<ReplyListInfo.ReplyBean> resetData(List<DoingComment> replyBean) {
        List<ReplyListInfo.ReplyBean> listInfoList = new ArrayList<>();
        for (DoingComment bean :
                replyBean) {
            ReplyListInfo.ReplyBean def = new ReplyListInfo.ReplyBean();
            // The ReplyBean id comes from the comment's uid field, and its uid comes from getUId.
            def.id = bean.uid;
            def.uid = bean.getUId();
            def.message = bean.message;
            def.username = bean.author;
            def.dateline = bean.dateline;
            def.vip = bean.vip;
            def.isShowReply = false;
            listInfoList.add(def);
        }

        return listInfoList;
    }

    /**
     * Opens a full-screen dialog with the image. A tap on the frame or the image closes it, and a
     * long press asks for storage permission before offering to save.
     */
    private void showPhoto(final String path) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.DialogFill_personal).create();
        View view = this.getLayoutInflater().inflate(R.layout.dialog_photo_personal, null);
        // The window type is set before show, and the content view and full-screen size are
        // applied after show.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.fl_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
        Glide.with(mContext)
                .load(path)
                .placeholder(mContext.getResources().getDrawable(R.drawable.loading_personal))
                .dontAnimate()
                .into(ivPhoto);
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ivPhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ReplyActivityPermissionsDispatcher.requestWriteWithPermissionCheck(ReplyActivity.this, path);
                // Returns false, so the long press is not consumed.
                return false;
            }
        });

    }

    /**
     * Asks for confirmation, then SavePhotoUtil saves the image at url. Cancel just closes the
     * dialog.
     */
    public void showSavePhoto(final String url) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.tips_personal))
                .setMessage(mContext.getString(R.string.tips_save_photo_personal))
                .setPositiveButton(mContext.getString(R.string.confirm_personal), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SavePhotoUtil spu = new SavePhotoUtil(mContext);
                        spu.saveImage(url);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel_personal), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the dispatcher, which then runs the pending requestWrite or
        // requestShare, or the matching denied method.
        ReplyActivityPermissionsDispatcher.onRequestPermissionsResult(this,  requestCode, grantResults);
    }

    /**
     * Reached only through the dispatcher after storage permissions are granted; it carries the
     * long-pressed image's url on to the save dialog.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void requestWrite(final String url) {
        showSavePhoto(url);
    }

    /** 权限申请失败，无法保存图片 */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void requestWriteDenied() {
        ToastFactory.showShort(mContext,"申请权限失败,无法保存!");
    }

    /**
     * Sharing asks for the same storage permissions as saving a photo before the share dialog
     * opens.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void requestShare() {
        showShare();
    }

    /** 权限申请失败，无法分享 */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void requestShareDenied() {
        ToastFactory.showShort(mContext,"申请权限失败,无法分享!");
    }
}
