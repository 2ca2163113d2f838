/*
 * Shows a full-screen check-in card with the user's avatar, name, total days, today's word count,
 * rank percentage and a QR code, and lets the user post a snapshot of it through the Umeng share
 * API. Callers fill the card through chained setters. Each setter writes the same value into two
 * parallel view sets: the visible container, and the mSharePart layout that gets captured as a
 * bitmap. The check-in button runs share, which sets checkInClicked and sends the snapshot.
 * mPlatformActionListener then dismisses the window and reports to OnShareCompleteListener on
 * success, or shows a toast on error or cancel, and closing before any share attempt asks for
 * confirmation.
 */
package com.zaldenix.voaseries.ui.widget.window;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.mem.PathHelper;
import com.zaldenix.voaseries.data.model.StudyTimeStuff;
import com.zaldenix.voaseries.manager.account.UserUtil;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;
import com.zaldenix.voaseries.ui.widget.qr.QREncode;
import com.zaldenix.voaseries.util.PhoneUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 每日签到积分弹窗
 */

public class DailyBonusWindow extends PopupWindow {

    LinearLayout mSharePart;

    ImageView mShareUserIv;

    TextView mShareUsernameTv;

    TextView mFinishInfoTv;

    TextView mShareTotalDaysTv;

    TextView mShareWordTv;

    TextView mShareRankTv;

    TextView mShareQRInfoTv;

    ImageView mShareQRIv;

    LinearLayout mContainer;

    ImageView mUserIv;

    TextView mUsernameTv;

    TextView mTotalDaysTv;

    TextView mWordTv;

    TextView mRankTv;

    TextView mQRInfoTv;

    private OnShareCompleteListener mListener;

    private Context mContext;
    private PathHelper mPathHelper;
    private StudyTimeStuff mStuff;
    private int userId;
    private String username;

    /**
     * Becomes true once a share is started and is never reset. After any share attempt, even a
     * failed or cancelled one, the close button dismisses without asking.
     */
    private boolean checkInClicked = false;

    private UMShareListener mPlatformActionListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            // The window is dismissed before the listener runs. The listener receives the id
            // stored by setUserId, which is 0 if that setter was never called.
            DailyBonusWindow.this.dismiss();

            if (mListener != null) {
                mListener.onComplete(userId);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Error and cancel only show a toast and leave the window open, so the user can press
            // check-in again.
            ToastFactory.showShort(mContext, R.string.check_in_failed);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastFactory.showShort(mContext, R.string.check_in_cancel);
        }
    };

    public DailyBonusWindow(Context context) {
        mContext = context;
        mPathHelper = PathHelper.getInstance();

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_daily_bonus, null);
        setContentView(contentView);

        mSharePart = (LinearLayout) contentView.findViewById(R.id.linear_share_part);
        mShareUserIv = (ImageView) contentView.findViewById(R.id.image_share_user);
        mShareUsernameTv = (TextView) contentView.findViewById(R.id.text_share_username);
        mFinishInfoTv = (TextView) contentView.findViewById(R.id.text_finish_info);
        mShareTotalDaysTv = (TextView) contentView.findViewById(R.id.text_share_total_days);
        mShareWordTv = (TextView) contentView.findViewById(R.id.text_share_today_words);
        mShareRankTv = (TextView) contentView.findViewById(R.id.text_share_rank);
        mShareQRInfoTv = (TextView) contentView.findViewById(R.id.text_share_qr_info);
        mShareQRIv = (ImageView) contentView.findViewById(R.id.image_qr);
        mContainer = (LinearLayout) contentView.findViewById(R.id.linear_container);
        mUserIv = (ImageView) contentView.findViewById(R.id.image_user);
        mUsernameTv = (TextView) contentView.findViewById(R.id.text_username);
        mTotalDaysTv = (TextView) contentView.findViewById(R.id.text_total_days);
        mWordTv = (TextView) contentView.findViewById(R.id.text_today_words);
        mRankTv = (TextView) contentView.findViewById(R.id.text_rank);
        mQRInfoTv = (TextView) contentView.findViewById(R.id.text_qr_info);

        contentView.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClose(v);
            }
        });
        contentView.findViewById(R.id.round_text_check_in).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(v);
                    }
                });

        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(R.style.WindowAnimation);

        String finishInfo = context.getString(R.string.check_in_share_finish_info, "VOA英语视频");

        mFinishInfoTv.setText(finishInfo);


        String qrInfo = context.getString(R.string.check_in_qr_code_info, "VOA英语视频", "地道美式英语，专业口语评测");
        mShareQRInfoTv.setText(qrInfo);
        mQRInfoTv.setText(qrInfo);

    }

    public DailyBonusWindow setUserId(int userId) {
        this.userId = userId;

        // Loads the same avatar into both view sets, and each shows ic_default_avatar if the load
        // fails. SOURCE keeps the original download in Glide's disk cache.
        Glide.with(mContext)
                .load(UserUtil.getUserImage(userId))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.ic_default_avatar)
                .transform(new GlideRoundTransform(mContext, 30))
                .into(mShareUserIv);

        Glide.with(mContext)
                .load(UserUtil.getUserImage(userId))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.ic_default_avatar)
                .transform(new GlideRoundTransform(mContext, 30))
                .into(mUserIv);
        return this;
    }

    public DailyBonusWindow setUsername(String username) {

        this.username = username;

        mShareUsernameTv.setText(username);
        mUsernameTv.setText(username);
        return this;
    }

    /**
     * One drawable is set on both the visible container and the share part, so the captured
     * snapshot has the same background as the card on screen.
     */
    public DailyBonusWindow setBackground(Bitmap bitmap) {
        BitmapDrawable backgroundDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
        mContainer.setBackground(backgroundDrawable);
        mSharePart.setBackground(backgroundDrawable);
        return this;
    }

    public DailyBonusWindow setStudyTimeStuff(StudyTimeStuff stuff) {
        mStuff = stuff;

        // Each line is formatted once and written to both view sets.
        String daysInfo = mContext.getString(R.string.check_in_total_days, stuff.totalDays);

        mTotalDaysTv.setText(daysInfo);
        mShareTotalDaysTv.setText(daysInfo);

        String todayWordInfo = mContext.getString(R.string.check_in_today_word, mStuff.todayWord);

        mShareWordTv.setText(todayWordInfo);
        mWordTv.setText(todayWordInfo);

        // Integer arithmetic turns the rank into the percent of users ranked below. For example,
        // ranking 25 and totalUser 200 give 25*100/200 = 12, so rate is 88. Multiplying before
        // dividing keeps small ratios from truncating to 0. totalUser must not be zero, or the
        // division throws ArithmeticException.
        int rate = (100 - mStuff.ranking * 100 / mStuff.totalUser);
        String rankInfo = mContext.getString(R.string.check_in_rank, rate);

        mShareRankTv.setText(rankInfo);
        mRankTv.setText(rankInfo);

        // The QR content uses the userId and shareId carried by the stuff object, not the id given
        // to setUserId.
        String shareUrl = "http://app.appmaker.example/share.jsp?uid=" + stuff.userId + "&appId=217&shareId=" + stuff.shareId;

        // Built with size 800, margin 1 and black modules, and shown only in the share part, so it
        // appears in the posted snapshot but not on the visible card.
        Bitmap qrBitmap = new QREncode.Builder(mContext)
                .setContents(shareUrl)
                .setMargin(1)
                .setColor(Color.BLACK)
                .setSize(800)
                .build()
                .encodeAsBitmap();

        mShareQRIv.setImageBitmap(qrBitmap);

        return this;
    }

    public DailyBonusWindow setOnShareCompleteListener(OnShareCompleteListener listener) {
        mListener = listener;
        return this;
    }

    private void clickClose(View view) {
        // Before any share attempt, the user gets a dialog instead. Its positive button closes
        // only the dialog and keeps the window, while the negative button closes both.
        if (checkInClicked) {
            dismiss();
        } else {
            //继续签到
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.check_in_hint)
                    .setMessage(R.string.check_in_leave_description)
                    .setPositiveButton(R.string.check_in_go_on, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.check_in_leave, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DailyBonusWindow.this.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    private void share(View view) {


        // All share steps live in the Runnable handed to PrivacyCheckUtil.checkThenDo, and nothing
        // runs outside it.
        PrivacyCheckUtil.checkThenDo(mContext, new Runnable() {
            @Override
            public void run() {
                // checkInClicked is set only when isWeixinAvilible passes. Otherwise the window
                // closes at once with a toast, and the flag stays false.
                if (PhoneUtil.isWeixinAvilible(mContext)) {
                    checkInClicked = true;

                    // mSharePart must already be laid out with a nonzero size, because
                    // createBitmap rejects a zero width or height.
                    Bitmap bitmap = fromView(mSharePart);

                    UMImage image = new UMImage(mContext, bitmap);
                    // The cast needs the window to have been built with an Activity context, or it
                    // throws ClassCastException. The outcome arrives later in
                    // mPlatformActionListener.
                    new ShareAction((Activity) mContext)
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(mPlatformActionListener)
                            .share();
                } else {
                    DailyBonusWindow.this.dismiss();
                    ToastFactory.showShort(mContext, R.string.weixin_not_found_no_share);
                    // 没安装微信，无法分享
                }
            }
        });
    }

    private Bitmap fromView(View v) {
        // RGB_565 stores no alpha and starts out black, so any transparent area of the view comes
        // out black in the shared image.
        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(screenshot);
        // Renders the view at its current size and state without laying it out again.
        v.draw(canvas);
        return screenshot;
    }

    public interface OnShareCompleteListener {
        void onComplete(int userId);
    }
}
