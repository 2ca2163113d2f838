/*
 * Pager adapter for an album slideshow: each page shows a zoomable photo, a round avatar, name,
 * message and agree, browse, comment and share counts, with top and bottom bars that an arrow
 * slides away and back. Host actions go through an optional PermissionRequester: page creation
 * reports the feed id to lookRecord, a long press sends the URL to requestWrite, an unagreed tap
 * sends bean and count view to agreeHandler, and share sends the bean to requestShare after a
 * privacy check. Public showSavePhoto and showShare open the save dialog and share sheet; comment
 * taps open ReplyActivity directly.
 */
package personal.iyuba.personalhomelibrary.ui.gallery;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.share.ShareListener;

import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import personal.zaldenix.personalhomelibrary.PersonalHomeManager;
import personal.zaldenix.personalhomelibrary.data.model.AlbumPictureBean;
import personal.zaldenix.personalhomelibrary.data.model.User;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.my.comment.reply.ReplyActivity;
import personal.iyuba.personalhomelibrary.ui.publish.PublishRepeatActivity;
import personal.iyuba.personalhomelibrary.utils.SavePhotoUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.widget.dialog.ShareBottomDialog;
import personal.iyuba.presonalhomelibrary.R;

/**
 * 相册图片轮播适配器
 */

public class MyImageAdapter2 extends PagerAdapter {

    public static final String TAG = MyImageAdapter2.class.getSimpleName();

    private List<AlbumPictureBean> beanList;

    /**
     * One field for the whole adapter, not per page: the arrow handler sets it false when hiding
     * the bars and true when showing them.
     */
    private boolean isShow = true;

    /**
     * Built once in the constructor and shared by every page. Names do not match motion: topUp
     * slides up by the view's own height, topDown slides in from one height below, bottomUp slides
     * in from one height above, and bottomDown slides down by one height.
     */
    private TranslateAnimation topUp,topDown,bottomUp,bottomDown;

    /**
     * 上下文
     */
    private AppCompatActivity activity;

    /**
     * The list reference is kept, not copied, so the pager sees changes made to it elsewhere; the
     * four bar animations are created here once.
     */
    public MyImageAdapter2(List<AlbumPictureBean> imageUrls, AppCompatActivity activity) {
        this.beanList = imageUrls;
        this.activity = activity;
        topUp = getUpMove();
        topDown = getUpMoveBottom();
        bottomUp = getDownMove();
        bottomDown = getDownMoveBottom();
    }

    @Override
    public int getCount() {
        // A null list means zero pages; instantiateItem and bindEvent index beanList by position,
        // so positions must stay below this count.
        return beanList != null ? beanList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Optional; every call through it is null-checked.
     */
    private PermissionRequester mPermissionRequester;

    public void setPermissionRequester(PermissionRequester mPermissionRequester) {
        this.mPermissionRequester = mPermissionRequester;
    }

    /**
     * lookRecord gets a nonzero feed id on each page creation. agreeHandler gets the bean and its
     * agree TextView only while agreeFlag is -1. requestShare runs after the privacy check, and
     * showShare calls shareRecord once a platform reports completion.
     */
    public interface PermissionRequester {
        void requestWrite(String pathUrl);

        void lookRecord(int feedid);

        void shareRecord(int feedId);

        void agreeHandler(AlbumPictureBean bean, TextView textView);

        void requestShare(AlbumPictureBean pictureBeanList);
    }


    /**
     * 返回POSITION_NONE，数据变化时页面会重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    /**
     * 创建
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and added to the container below, so destroyItem removes the
        // same view.
        View view = LayoutInflater.from(activity).inflate(R.layout
                .item_image_gallery2_personal, null);

        AlbumPictureBean bean = beanList.get(position);
        String pathUrl = bean.image;
        //利用Glide读取图片文件
        PhotoView photoView = view.findViewById(R.id.photo_view);
        RelativeLayout rlBottom = view.findViewById(R.id.rl_bottom);
        FrameLayout flTop = view.findViewById(R.id.fl_top);
        ImageView iv_arrow_top = view.findViewById(R.id.iv_arrow_anim);

        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_agree = view.findViewById(R.id.tv_agree);
        TextView tv_share = view.findViewById(R.id.tv_share);
        TextView tv_browse = view.findViewById(R.id.tv_browse);
        TextView tv_comment = view.findViewById(R.id.tv_comment);

        ImageView imageView = view.findViewById(R.id.tv_user_photo);
        // The avatar is loaded as a bitmap and cropped to a circle by CropCircleTransformation;
        // the round avatar drawable is both placeholder and error image.
        Glide.with(activity)
                .load(User.getUserBigImage(bean.userId))
                .asBitmap()
                .placeholder(R.drawable.avatar_round_personal)
                .error(R.drawable.avatar_round_personal)
                .transform(new CropCircleTransformation(activity))//加载圆形头像
                .dontAnimate()
                .into(imageView);

        Glide.with(activity)
                .load(pathUrl)
                .placeholder(activity.getResources().getDrawable(R.drawable.loading_personal))
                .error(activity.getResources().getDrawable(R.drawable.loading_personal))
                .dontAnimate()
                .into(photoView);

        tv_name.setText(bean.userName);
        tv_content.setText(bean.message);
        // setAgree below overwrites this text with the raw agreeNum field.
        tv_agree.setText(bean.getAgreeNum());
        tv_browse.setText(bean.getReadNum());
        tv_comment.setText(bean.getCommentNum());
        tv_share.setText(bean.getShareNum());
        // The share count is hidden when PersonalHomeManager.enableShare is false.
        tv_share.setVisibility(PersonalHomeManager.enableShare ? View.VISIBLE : View.GONE);


        setAgree(bean, tv_agree);


        // A feed id of 0 means none; any other id goes to lookRecord every time this page is
        // built, rebuilds included.
        if (bean.feedId != 0) {
            if (mPermissionRequester != null) {
                mPermissionRequester.lookRecord(bean.feedId);
            }
        }

        container.addView(view);
        // Listeners get the views found on this page, so each page's arrow toggles only its own
        // bars.
        bindEvent(position, view, photoView, rlBottom, flTop, iv_arrow_top, tv_agree, tv_comment, tv_share);


        return view;
    }

    /**
     * An agreeFlag of -1 means not yet agreed and gives the empty icon; any other value gives the
     * filled one. setCompoundDrawables draws with the drawable's current bounds, so they are set
     * to the intrinsic size first. The text is rewritten from agreeNum, so calling this again
     * after the bean changes refreshes both icon and number.
     */
    private void setAgree(AlbumPictureBean bean, TextView tv_agree) {
        Drawable drawable;
        if (bean.agreeFlag != -1) {
            drawable = activity.getResources().getDrawable(R.drawable.ic_agree_1_white_personal); //选中
        } else {
            drawable = activity.getResources().getDrawable(R.drawable.ic_agree_0_white_personal);
        }
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_agree.setCompoundDrawables(drawable, null, null, null);
        tv_agree.setText("" + bean.agreeNum);
    }

    /**
     * Turns the arrow from 0 to 180 degrees once over 800 ms. With flag true the down-arrow icon
     * is set at start and end, with false the up-arrow icon; every call starts again from 0.
     */
    private void ObjectAnimator(ImageView imageView, boolean flag) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0.0F, 180.0F);
        objectAnimator.setRepeatCount(0);
        objectAnimator.setDuration(800);

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Drawable drawable = activity.getResources().getDrawable(
                        flag ? R.drawable.ic_arrow_down_photo : R.drawable.ic_arrow_up_photo);
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Drawable drawable = activity.getResources().getDrawable(
                        flag ? R.drawable.ic_arrow_down_photo : R.drawable.ic_arrow_up_photo);
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Each of these four builders runs 800 ms, and setFillAfter keeps the view at the end offset
     * once the animation finishes.
     */
    private TranslateAnimation getUpMove() {
        //上移，原始位置是0.0f，隐藏是-1.0f
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(800);
        mHiddenAction.setFillAfter(true);
        return mHiddenAction;
    }

    /**
     * Stored as bottomUp and used as the top bar's entrance when the arrow shows the bars.
     */
    private TranslateAnimation getDownMove() {
        //下移，收回上移，从上移的-1，到位置0.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(800);
        mHiddenAction.setFillAfter(true);
        return mHiddenAction;
    }

    /**
     * Stored as topDown and used as the bottom bar's entrance.
     */
    private TranslateAnimation getUpMoveBottom() {
        //上移，从下方的1，回到位置0.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(800);
        mHiddenAction.setFillAfter(true);
        return mHiddenAction;
    }

    /**
     * Stored as bottomDown and used as the bottom bar's exit, paired with topUp on the top bar.
     */
    private TranslateAnimation getDownMoveBottom() {
        //下移，从位置0，移到下方的1隐藏.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(800);
        mHiddenAction.setFillAfter(true);
        return mHiddenAction;
    }


    private void bindEvent(int position, final View view,
                           final PhotoView photoView,
                           final RelativeLayout bottomView,
                           final FrameLayout topView,
                           final ImageView arrowView,
                           final TextView tv_agree,
                           final TextView tv_comment,
                           final TextView tv_share) {
        AlbumPictureBean bean = beanList.get(position);
        final String pathUrl = bean.image;

        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the top bar's visibility picks the branch, so both bars are expected to be
                // in the same state. Hiding turns the arrow to the down icon and sends the top bar
                // up and the bottom bar down.
                if (topView.getVisibility() == View.VISIBLE) {
                    ObjectAnimator(arrowView, true);
                    isShow = false;
                    topView.startAnimation(topUp);
                    bottomView.startAnimation(bottomDown);
                    bottomView.setVisibility(View.GONE);
                    topView.setVisibility(View.GONE);
                } else {
                    // Showing turns the arrow to the up icon; the top bar enters from above
                    // (bottomUp) and the bottom bar from below (topDown).
                    ObjectAnimator(arrowView, false);
                    isShow = true;
                    topView.startAnimation(bottomUp);
                    bottomView.startAnimation(topDown);
                    bottomView.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                }
            }
        });

        //点击图片关闭页面
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Any tap on the photo closes the whole gallery activity.
                activity.finish();
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mPermissionRequester != null) {
                    mPermissionRequester.requestWrite(pathUrl);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any agreeFlag other than -1 counts as already agreed: a toast is shown and the
                // host is not called.
                if (bean.agreeFlag != -1) {
                    showMessage("您已经点过赞了");
                } else {
                    if (mPermissionRequester != null) {
                        mPermissionRequester.agreeHandler(bean, tv_agree);
                    }
                }
            }
        });

        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reply screen with this picture's data under the type tag "picid".
                // message is passed in two argument slots, and the file path appears both through
                // getFilepath() and as the raw field.
                activity.startActivity(
                        ReplyActivity.buildIntent(
                                activity,
                                bean.getPicId(),
                                bean.getUid(),
                                bean.userName,
                                bean.message,
                                bean.isVip,
                                bean.getTime(),
                                "picid",
                                bean.getFilepath(),
                                false,
                                bean.getThumbUrl(),
                                bean.getFeedId(),
                                bean.message, bean.agreeFlag,
                                bean.agreeNum,
                                bean.commentNum,
                                bean.readNum,
                                bean.shareNum,
                                bean.filepath
                        ));
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share request reaches the host only through the Runnable given to
                // PrivacyCheckUtil.checkThenDo, and only if a requester is set.
                PrivacyCheckUtil.checkThenDo(v.getContext(), new Runnable() {
                    @Override
                    public void run() {
                        if (mPermissionRequester != null) {
                            mPermissionRequester.requestShare(bean);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the positive button builds a SavePhotoUtil and saves the URL; both buttons dismiss the
     * dialog.
     */
    public void showSavePhoto(final String url) {
        AlertDialog tipsDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.tips_personal))
                .setMessage(activity.getString(R.string.tips_save_photo_personal))
                .setPositiveButton(activity.getString(R.string.confirm_personal),
                        (dialog, which) -> {
                            SavePhotoUtil savePhotoUtil = new SavePhotoUtil(activity);
                            savePhotoUtil.saveImage(url);
                            dialog.dismiss();
                        })
                .setNegativeButton(activity.getString(R.string.cancel_personal),
                        (dialog, which) -> dialog.dismiss())
                .create();
        tipsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        tipsDialog.show();
    }

    public void showShare(final AlbumPictureBean bean) {
        // isRepeat is true when the picture's author is not the signed-in user; the share sheet
        // receives it as its second argument.
        final boolean isRepeat = (bean.userId != PersonalManager.getInstance().getUserId());
        ShareBottomDialog shareBottomDialog = new ShareBottomDialog(activity, isRepeat, false);
        shareBottomDialog.setFeedId(bean.getFeedId())
                .setAuthorId(bean.getUid())
                .setType("image")
                .setVideoAll(bean.getFilepath())
                .setShareStuff(bean).setPlatformActionListener(new ShareListener() {
            // Only a completed share reports the feed id to shareRecord; errors and cancels show a
            // toast.
            @Override
            public void onComplete(String platform, HashMap<String, Object> extras) {
                if (mPermissionRequester != null) {
                    mPermissionRequester.shareRecord(bean.feedId);
                }
            }

            @Override
            public void onError(String platform, Throwable throwable, HashMap<String, Object> extras) {
                showMessage("分享失败");
            }

            @Override
            public void onCancel(String platform, HashMap<String, Object> extras) {
                showMessage("分享已取消");
            }

        })
                .setRepeatListener(new ShareBottomDialog.RepeatListener() {
                    @Override
                    public void RepeatDoing() {
                        // The repost screen gets type "image", the message, the file path in two
                        // slots, the poster's name and the feed id.
                        String image = bean.getFilepath();
                        activity.startActivity(PublishRepeatActivity.getImageIntent(activity, "image",
                                bean.message, image,
                                bean.filepath, bean.userName, bean.getFeedId()));
                    }
                }).show();
    }

    /**
     * All user messages in this adapter go through a short toast on the activity.
     */
    private void showMessage(String msg) {
        ToastFactory.showShort(activity, msg);
    }


}
