/*
 * Banner view that requests a native ad, downloads its main image, shows it with the ad label and
 * close icon, and asks for a new ad after a refresh interval. A request is made only when the
 * privacy helper reports approval, both in loadAd and on each timed refresh. A shown image records
 * an impression, routes clicks to the response and schedules the next refresh message. A failure
 * at the request or image stage asks the delegate inherited from ImageBanner to close this banner.
 * stop halts refreshes and hides the views; destroy halts refreshes and releases the native
 * loader.
 */
package com.zaldenix.voaseries.ui.study;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zaldenix.module.privacy.PrivacyInfoHelper;
import com.youdao.sdk.nativeads.ImageService;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.YouDaoNative;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Widget extends from ImageBanner, show youdao native ad.
 */
public class YouDaoBanner extends ImageBanner {

    private static final String APP_ID = "YOUR_YOUDAO_AD_ID";

    /**
     * Milliseconds between showing an ad and requesting the next one, unless loadAd passes another
     * value.
     */
    public static final long DEFAULT_REFRESH_INTERVAL = 10_000L;

    private YouDaoNative mYDBannerNative;

    /**
     * Set by loadAd, including when no request is made; read only when scheduling the refresh
     * after an image is shown.
     */
    private long mRefreshInterval = DEFAULT_REFRESH_INTERVAL;

    /**
     * Any message starts a new request; the cycle keeps running only because each successful
     * display posts the next message, so a failed load ends the refresh loop.
     */
    private Handler mBannerRefresher = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mPrivacyHelper.getApproved()) {
                mYDBannerNative.makeRequest(new RequestParameters.Builder().build());
            }
            return true;
        }
    });

    /**
     * Checked before every request, the first one and each timed refresh alike.
     */
    private final PrivacyInfoHelper mPrivacyHelper = PrivacyInfoHelper.getInstance();

    public YouDaoBanner(Context context) {
        super(context);
    }

    public YouDaoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouDaoBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the native loader; mYDBannerNative stays null until this runs, which is why destroy
     * checks it.
     */
    @Override
    protected void init() {
        super.init();
        mYDBannerNative = new YouDaoNative(getContext(), APP_ID, new YouDaoNative.YouDaoNativeNetworkListener() {
            @Override
            public void onNativeLoad(final NativeResponse nativeResponse) {
                // With a null image URL nothing is shown, no refresh is scheduled and the delegate
                // is not asked to close.
                if (nativeResponse.getMainImageUrl() != null) {
                    List<String> list = new ArrayList<>();
                    list.add(nativeResponse.getMainImageUrl());
                    ImageService.get(getContext(), list, new ImageService.ImageServiceListener() {
                        @Override
                        public void onSuccess(final Map<String, Bitmap> bitmaps) {
                            // Bitmaps come back keyed by URL, so the same URL is used to look the
                            // image up.
                            Bitmap bitMap = bitmaps.get(nativeResponse.getMainImageUrl());
                            if (bitMap != null) {
                                mBannerIv.setVisibility(VISIBLE);
                                mAdTv.setVisibility(VISIBLE);
                                mCloseIv.setVisibility(VISIBLE);
                                mBannerIv.setImageBitmap(bitMap);
                                mBannerIv.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        nativeResponse.handleClick(mBannerIv);
                                    }
                                });

                                // The impression is recorded only after the bitmap is on the view
                                // and the click handler is set.
                                nativeResponse.recordImpression(mBannerIv);
                                // The only place a refresh is scheduled, so the next request
                                // follows only a successful display.
                                mBannerRefresher.sendEmptyMessageDelayed(0, mRefreshInterval);
                            } else {
                                Timber.e("bitmap is null!");
                                if (mDelegate != null) {
                                    mDelegate.closeBanner(YouDaoBanner.this);
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            Timber.e("youdao ImageService load image onFail!");
                            if (mDelegate != null) {
                                mDelegate.closeBanner(YouDaoBanner.this);
                            }
                        }
                    });
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Timber.e("youdao banner onNativeFail! errorCode : %s", errorCode.toString());
                if (mDelegate != null) {
                    mDelegate.closeBanner(YouDaoBanner.this);
                }
            }
        });
    }

    /**
     * A later timed refresh also checks approval, so approval withdrawn after this call stops
     * further requests.
     */
    public void loadAd(long refreshInterval) {
        mRefreshInterval = refreshInterval;
        //only load if approved
        if (mPrivacyHelper.getApproved()) {
            mYDBannerNative.makeRequest(new RequestParameters.Builder().build());
        }
    }

    /**
     * Leaves the native loader alive, so loadAd can restart the banner afterwards.
     */
    public void stop() {
        mBannerRefresher.removeCallbacksAndMessages(null);
        mBannerIv.setVisibility(GONE);
        mAdTv.setVisibility(GONE);
        mCloseIv.setVisibility(GONE);
    }

    /**
     * Does not hide the views; stop is the method that handles visibility.
     */
    public void destroy() {
        mBannerRefresher.removeCallbacksAndMessages(null);
        if (mYDBannerNative != null) {
            mYDBannerNative.destroy();
        }
    }
}
