/*
 * Extends ImageBanner to show an ad described by ComplexAdInfo. setAdInfo loads picUrl as a bitmap
 * with Glide. If the load fails, the banner asks its delegate to close it, the same way the close
 * icon does. If it succeeds, the image, ad label and close icon are shown and the image becomes
 * clickable. A click either launches a mini program, for type "ads5", or opens linkUrl with the
 * user id added in AdWebBrowser.
 */
package com.zaldenix.voaseries.ui.study;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldenix.ad.browser.AdWebBrowser;
import com.zaldenix.voaseries.data.model.ComplexAdInfo;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.util.WXMiniUtil;

import timber.log.Timber;

public class ZaldenixBanner extends ImageBanner {

    public ZaldenixBanner(Context context) {
        super(context);
    }

    public ZaldenixBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZaldenixBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();

    }

    public void stop() {

    }


    /**
     * adInfo must not be null, since picUrl is read straight away.
     */
    public void setAdInfo(final ComplexAdInfo adInfo) {
        Timber.i("setAdInfo, picUrl: %s", adInfo.picUrl);
        Glide.with(getContext())
            .load(adInfo.picUrl)
            .asBitmap()
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Timber.e("loading acme ad picture failed!");
                    Timber.e(e);

                    // A failed image load is treated like a tap on the close icon: the delegate
                    // gets closeBanner with this banner.
                    if (mDelegate != null) {
                        mDelegate.closeBanner(ZaldenixBanner.this);
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    Timber.i("loading acme ad picture complete");

                    mBannerIv.setVisibility(VISIBLE);
                    mBannerIv.setImageBitmap(resource);
                    mAdTv.setVisibility(VISIBLE);
                    mCloseIv.setVisibility(VISIBLE);

                    // The click handler is set only after the bitmap is ready, so taps on the
                    // image before that do nothing.
                    mBannerIv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dealIyuAdClick(adInfo);
                        }
                    });
                }
            });
    }

    private void dealIyuAdClick(ComplexAdInfo adInfo) {
        int uid;
        // Only "ads5" takes the mini program path. "web" and any other type fall through to
        // opening linkUrl in the browser.
        switch (adInfo.type) {
            case "ads5":
                // The launch target is parsed from the title. The click is then counted for this
                // ad id and the current user id.
                Pair<String, String> pair = WXMiniUtil.parseFromTitle(adInfo.title);
                WXMiniUtil.launch(getContext(), pair.first, pair.second);
                uid = AccountManager.getInstance().getUserId();
                WXMiniUtil.increaseCount(adInfo.id, uid, "217");

                break;
            case "web":
            default:
                String url = adInfo.linkUrl;
                // add uid into url
                uid = AccountManager.getInstance().getUserId();

                // The uid goes in as a new query parameter or is added to an existing query. With
                // uid 5, "page" becomes "page?uid=5" and "page?a=1" becomes "page?a=1&uid=5".
                if (url.contains("?")) {
                    url += "&uid=" + uid;
                } else {
                    url += "?uid=" + uid;
                }

                getContext().startActivity(AdWebBrowser.buildIntent(getContext(), url));
                break;
        }
    }

}
