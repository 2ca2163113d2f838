/*
 * Shows a splash ad's media inside a frame. renderAd records an impression, then either plays a
 * cached video or loads the main image, and installs a click handler. The image loader callback
 * and the video player's ratio listener both pass a height/width ratio to setAspectRatio. That
 * method clamps the ratio to the range from setAspectRatioRange and requests layout, and onMeasure
 * then rewrites the layout params to match it. Fullscreen ads skip ratio adjustment.
 * setVideoPlayListener must be called before renderAd, because playVideo reads the listener at
 * that moment.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.player.YoudaoCenterCropVideoPlayer;

import java.util.Collections;
import java.util.Map;

public class YoudaoSplashMediaView extends FrameLayout {

    private ImageView mMainImageView;

    private YoudaoCenterCropVideoPlayer mVideoPlayer;

    /**
     * Height divided by width applied in onMeasure; it stays 0 until a ratio arrives, and while it
     * is 0 measuring is left to the superclass.
     */
    private double mTargetAspect;

    /**
     * Upper bound on the ratio; 0 means unset, and clamping only happens when both bounds are
     * positive.
     */
    private double mMaxAspectRatio;

    private double mMinAspectRatio;

    private SplashVideoPlayListener videoPlayListener;

    /**
     * Taken from the ad in renderAd; when true, setAspectRatio ignores every incoming ratio.
     */
    private boolean mIsFullscreen;

    public YoudaoSplashMediaView(Context context) {
        super(context);
        init();
    }

    public YoudaoSplashMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YoudaoSplashMediaView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public YoudaoSplashMediaView(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private LayoutParams getParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * The image view is always the first child, so a video player added later draws on top of it.
     */
    private void init() {
        mMainImageView = new ImageView(getContext());
        mMainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mMainImageView, getParams());
    }

    /**
     * Creates a new player on each call and hands it the listener stored at that time; its ratio
     * reports go through the same clamping as images.
     */
    private void playVideo(String videoUrl) {
        mVideoPlayer = new YoudaoCenterCropVideoPlayer(getContext());
        mVideoPlayer.setMVideoPlayListener(videoPlayListener);
        mVideoPlayer.setRatioChangeListener(new YoudaoCenterCropVideoPlayer.AspectRatioListener() {
            @Override
            public void onAspectRatioChanged(double ratio) {
                setAspectRatio(ratio);
            }
        });
        addView(mVideoPlayer, getParams());
        mVideoPlayer.setDataSource(videoUrl);
    }

    /**
     * An empty URL does nothing, and a failed load leaves the image view blank and the ratio
     * unchanged.
     */
    private void renderImage(final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageService.get(getContext(), Collections.singletonList(imageUrl),
                new ImageService.ImageServiceListener() {
                    @Override
                    public void onSuccess(Map<String, Bitmap> bitmaps) {
                        Bitmap bitmap = bitmaps.get(imageUrl);
                        if (bitmap == null) {
                            return;
                        }
                        mMainImageView.setImageBitmap(bitmap);
                        YouDaoLog.v("imageView " + bitmap.getWidth() + "x"
                                + bitmap.getHeight());
                        // Ratio is height over width, so a 1080x1920 bitmap gives 1920/1080 ≈
                        // 1.78.
                        setAspectRatio(bitmap.getHeight()
                                / (double) bitmap.getWidth());
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    private void setAspectRatio(double trueAspectRatio) {
        if (mIsFullscreen == true) {
            //不调节宽高比
            return;
        }

        mTargetAspect = trueAspectRatio;

        // Example: with the range 0.5625 to 1.78, a true ratio of 2.0 becomes 1.78 and 0.4 becomes
        // 0.5625; values inside the range pass through.
        if (mMaxAspectRatio > 0 && mMinAspectRatio > 0) {
            if (trueAspectRatio > mMaxAspectRatio) {
                mTargetAspect = mMaxAspectRatio;
            } else if (trueAspectRatio < mMinAspectRatio) {
                mTargetAspect = mMinAspectRatio;
            }
        }
        YouDaoLog.d("targetAspectRatio = " + mTargetAspect + " maxAspectRatio = " + mMaxAspectRatio + " minAspectRatio = " + mMinAspectRatio);
        requestLayout();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
            mVideoPlayer.videoPlayer.release();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width comes from the spec when it is EXACTLY, from the smaller of the spec and the last
        // measured width when it is AT_MOST, and otherwise from the last measured width; height is
        // width times the ratio, truncated, e.g. width 1080 at 1.5 gives 1620.
        if (mTargetAspect > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            MeasureSpec.getMode(heightMeasureSpec);

            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            MeasureSpec.getSize(heightMeasureSpec);

            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            if (widthMode == MeasureSpec.EXACTLY) {
                width = widthSize;
            } else if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(widthSize, width);
            }
            // otherwise the current measured width is kept
            height = (int) (width * mTargetAspect);

            // Params are only rewritten when a side differs by 2 pixels or more, so rounding does
            // not keep triggering resizes.
            if (Math.abs(height - getMeasuredHeight()) >= 2 || Math.abs(width - getMeasuredWidth()) >= 2) {
                YouDaoLog.d("Resetting mediaLayout size to " + width + "x" + height);
                getLayoutParams().width = width;
                getLayoutParams().height = height;
            }
        }

        // Measures with the original specs, so new layout params take effect on the next layout
        // pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void renderAd(final YoudaoSplashAd ad) {
        if (ad == null) {
            return;
        }

        // The impression is recorded before any media loads, whether or not loading succeeds.
        ad.getNativeResponse().recordImpression(this);

        mIsFullscreen = ad.isFullScreen();
        YouDaoLog.d("splash renderAd isFullscreen = " + mIsFullscreen);
        // Video is used only when the ad is a video and is already cached; otherwise the main
        // image is shown.
        if (ad.isVideoAd() && ad.isVideoCached()) {
            playVideo(ad.getVideoUrl());
        } else {
            renderImage(ad.getMainImageUrl());
        }

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.getNativeResponse().handleClick(v);
            }
        });

    }

    /**
     * @param minAspectRatio 展示区域高/宽的最小宽高比
     * @param maxAspectRatio 展示区域高/宽的最大宽高比
     * @note 例如：横屏splash区域最小宽（高180，宽320,值为：9/16），全屏时最大宽高（高1920，宽1080, 值为：16/9）
     */
    public void setAspectRatioRange(double minAspectRatio, double maxAspectRatio) {
        // Rejects a non-positive minimum or a maximum below the minimum and keeps the previous
        // bounds.
        if (!(maxAspectRatio >= minAspectRatio && minAspectRatio > 0)) {
            return;
        }
        mMinAspectRatio = minAspectRatio;
        mMaxAspectRatio = maxAspectRatio;
    }

    public void setVideoPlayListener(SplashVideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    /**
     * Callbacks passed to the video player created in playVideo.
     */
    public interface SplashVideoPlayListener {
        void onVideoStart();

        void onVideoPlayComplete();

        void onVideoError();
    }

}
