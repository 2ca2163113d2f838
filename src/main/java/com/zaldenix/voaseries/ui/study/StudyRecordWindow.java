/*
 * Shows a popup that sums up a study session (time, word counts, credits) with an optional native
 * ad, then closes itself ten seconds after the ad step settles. Callers configure it through the
 * chained setters setInfo, setNativeResponse and setOnDisplayListener, then call showAsDropDown or
 * showAtLocation. Those overrides fill the views and start ad image loading only after the window
 * is on screen. Each branch of setContent and loadAd ends by posting a delayed dismiss on a
 * main-looper Handler, and dismiss clears pending posts and notifies the listener. WindowAdLoader
 * fetches a NativeResponse asynchronously into its public field so it can later be handed to
 * setNativeResponse.
 */
package com.zaldenix.voaseries.ui.study;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaldenix.sdk.data.iyu.IyuNative;
import com.zaldenix.sdk.nativeads.IAdSource;
import com.zaldenix.sdk.nativeads.NativeErrorCode;
import com.zaldenix.sdk.nativeads.NativeNetworkListener;
import com.zaldenix.sdk.nativeads.NativeResponse;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.PreferencesHelper;

import timber.log.Timber;

/**
 * Popup window that shows the study record and an ad.
 */
public class StudyRecordWindow extends PopupWindow {

    //record
    TextView mTimeTv;
    TextView mWordsTv;
    TextView mNewWordsTv;
    TextView mCreditTv;
    RelativeLayout mYouDaoAd;
    ImageView mAdMainImage;
    TextView mAdTitle;

    /**
     * Raw values stored by setInfo and read only when the window is shown; mTime is treated as
     * seconds, since setContent splits it by 60 and 3600.
     */
    private int mTime;
    private int mWords;
    private int mNewWords;
    private int mCredit;

    /**
     * Ad to display; when null, setContent hides the ad container and schedules the auto-close
     * without loading anything.
     */
    private NativeResponse mNativeResponse;

    private OnDisplayListener mDisplayListener;

    /**
     * Main-looper handler that carries only the delayed auto-dismiss posted by triggerAutoClose;
     * dismiss clears it.
     */
    private Handler mCloser;

    private final PreferencesHelper mPrefHelper;

    /**
     * Only inflates and wires views here; no text or ad is filled until a show method runs
     * setContent, so the setters may be called any time before showing.
     */
    public StudyRecordWindow(Context context) {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.window_study_record, null);
        setContentView(contentView);

        mTimeTv = contentView.findViewById(R.id.text_time);
        mWordsTv = contentView.findViewById(R.id.text_words);
        mNewWordsTv = contentView.findViewById(R.id.text_new_words);
        mCreditTv = contentView.findViewById(R.id.text_credits);
        mYouDaoAd = contentView.findViewById(R.id.ad_container);
        mAdMainImage = contentView.findViewById(R.id.native_main_image);
        mAdTitle = contentView.findViewById(R.id.native_title);

        contentView.findViewById(R.id.image_close).setOnClickListener(this::clickClose);
        CheckBox notShowCheckBox = contentView.findViewById(R.id.check_box_not_show);
        notShowCheckBox.setOnCheckedChangeListener(this::onNotShowChange);

        mCloser = new Handler(Looper.getMainLooper());
        mPrefHelper = PreferencesHelper.getInstance();

        // Focusable lets the popup take key input such as back; outside touches are not set to
        // dismiss it, so it closes by the close icon, back or the timer.
        setFocusable(true);
        setOutsideTouchable(false);
        setTouchable(true);
        setAnimationStyle(R.style.WindowAnimation);

    }

    /**
     * Returns this so the setters chain; nothing on screen changes until the next show call.
     */
    public StudyRecordWindow setInfo(int time, int words, int newWords, int credit) {
        mTime = time;
        mWords = words;
        mNewWords = newWords;
        mCredit = credit;
        return this;
    }

    public StudyRecordWindow setNativeResponse(NativeResponse response) {
        mNativeResponse = response;
        return this;
    }

    public StudyRecordWindow setOnDisplayListener(OnDisplayListener listener) {
        mDisplayListener = listener;
        return this;
    }

    /**
     * Runs after the window is shown and fills the text first, then takes one of the ad branches;
     * every branch ends up calling triggerAutoClose.
     */
    private void setContent() {
        //set text content
        Resources res = getContentView().getResources();
        // Words and new words share one format string and differ only in the count passed.
        String words = res.getString(R.string.study_words_count_info, mWords);
        String newWords = res.getString(R.string.study_words_count_info, mNewWords);
        String credits = res.getString(R.string.study_credit_info, mCredit);
        String time;
        // Example: 45 gives the seconds form; 75 gives m=1, s=15; 3725 gives h=1,
        // m=(3725%3600)/60=2, s=5.
        if (mTime < 60) {
            time = res.getString(R.string.rank_time_info_s, mTime);
        } else if (mTime < 60 * 60) {
            int m = mTime / 60;
            int s = mTime % 60;
            time = res.getString(R.string.rank_time_info_ms, m, s);
        } else {
            int h = mTime / 3600;
            int m = (mTime % 3600) / 60;
            int s = (mTime % 3600) % 60;
            time = res.getString(R.string.rank_time_info_hms, h, m, s);
        }
        mTimeTv.setText(time);
        mWordsTv.setText(words);
        mNewWordsTv.setText(newWords);
        mCreditTv.setText(credits);

        //set ad
        if (mNativeResponse == null) {
            mYouDaoAd.setVisibility(View.GONE);
            triggerAutoClose();
        } else {
            mYouDaoAd.setVisibility(View.VISIBLE);
            loadAd(getContentView().getContext());
        }
    }

    private void loadAd(Context context) {

        // Title and image are shown only when a main image URL exists; without one the whole ad
        // container is hidden.
        if (!TextUtils.isEmpty(mNativeResponse.getMainImageUrl())) {
            Timber.i("main image url : %s", mNativeResponse.getMainImageUrl());

            //set ad title
            mAdTitle.setText(mNativeResponse.getTitle());

            //set ad main image
            String url = mNativeResponse.getMainImageUrl();

            Glide
                    .with(context)
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            Timber.w("glide load youdao main image fail!");
                            mYouDaoAd.setVisibility(View.GONE);
                            triggerAutoClose();
                            // Returning false leaves Glide's default failure handling in place on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            Timber.i("glide load youdao main image succeed");
                            // The response is prepared with the container only after the image has
                            // loaded into it.
                            mNativeResponse.prepare(mYouDaoAd);

                            triggerAutoClose();
                            return false;
                        }
                    })
                    .into(mAdMainImage);
        } else {
            Timber.i("adMeta is not available!");
            mYouDaoAd.setVisibility(View.GONE);
            triggerAutoClose();
        }
    }

    private void onNotShowChange(CompoundButton button, boolean checked) {
        // A checked box means "don't show", so the stored hint flag is the inverse of checked.
        mPrefHelper.putStudyAccomplishHint(!checked);
    }

    private void clickClose(View view) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Clearing pending posts first keeps the timer from dismissing again later; the listener's
        // onDismiss runs on every dismiss, whether from the icon, back or the timer.
        mCloser.removeCallbacksAndMessages(null);
        super.dismiss();
        if (mDisplayListener != null) {
            mDisplayListener.onDismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // The super call comes first so the window is attached before setContent fills it and
        // starts the ad load; onShow follows.
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        setContent();
        if (mDisplayListener != null) {
            mDisplayListener.onShow();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setContent();
        if (mDisplayListener != null) {
            mDisplayListener.onShow();
        }
    }

    /**
     * Each call posts another 10-second dismiss; the posts are removed only in dismiss.
     */
    private void triggerAutoClose() {
        mCloser.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 10_000L);
    }

    /**
     * Holds the ad source; load results land in the public response field instead of a callback to
     * the caller.
     */
    public static class WindowAdLoader {
        private IAdSource mAdSource;
        public NativeResponse response;

        public WindowAdLoader(Context context) {
            mAdSource = new IyuNative(context, "217");
        }

        /**
         * Registers the listener and then starts loading; response is set later on success, or set
         * to null on failure, so reading it right after this call gives the earlier value.
         */
        public void loadAd() {
            mAdSource.setNativeNetworkListener(new NativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeResponse nativeResponse) {
                    Timber.i("on native load, response");
                    response = nativeResponse;
                }

                @Override
                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    Timber.w("on native fail");
                    response = null;
                }
            });
            mAdSource.doLoadWork();
        }

        public void destroy() {
            mAdSource.destroy();
        }
    }

    /**
     * onShow is called after either show method has set content; onDismiss is called after each
     * dismiss.
     */
    interface OnDisplayListener {
        void onShow();

        void onDismiss();
    }
}
