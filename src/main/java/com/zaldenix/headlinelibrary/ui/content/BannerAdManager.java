/*
 * The banner under a content screen, for users who aren't VIP. start asks the delegate for the
 * banner's ad info; a picture ad of the web kind is shown in the delegate's container and opens
 * its link on a tap. Ads of the SDK networks (youdao and others) have no renderer here, so the
 * banner then stays hidden, as it does when loading fails.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zaldenix.headlinelibrary.data.model.AdInfoTypes;
import com.zaldenix.headlinelibrary.data.model.ComplexAdInfo;
import com.zaldenix.module.user.IyuUserManager;

import timber.log.Timber;

public class BannerAdManager {

    public interface ActionDelegate {
        Context getContext();

        LinearLayout getContainer();

        void getBannerAdInfo();
    }

    private final ActionDelegate mDelegate;
    private boolean destroyed = false;

    public BannerAdManager(ActionDelegate delegate) {
        mDelegate = delegate;
    }

    public void start() {
        if (IyuUserManager.getInstance().isVip()) {
            hide();
        } else {
            mDelegate.getBannerAdInfo();
        }
    }

    public void onBannerAdInfoLoaded(ComplexAdInfo info) {
        LinearLayout container = mDelegate.getContainer();
        if (destroyed || container == null) {
            return;
        }
        if (AdInfoTypes.WEB.equals(info.type) && !TextUtils.isEmpty(info.picUrl)) {
            Context context = mDelegate.getContext();
            ImageView banner = new ImageView(context);
            banner.setAdjustViewBounds(true);
            banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
            banner.setContentDescription(info.title);
            banner.setOnClickListener(v -> openLink(context, info.linkUrl));
            container.removeAllViews();
            container.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setVisibility(View.VISIBLE);
            Glide.with(context).load(info.picUrl).into(banner);
        } else {
            Timber.i("no banner renderer for ad type: %s", info.type);
            hide();
        }
    }

    public void onLoadBannerFailed() {
        hide();
    }

    public void destroy() {
        destroyed = true;
        LinearLayout container = mDelegate.getContainer();
        if (container != null) {
            container.removeAllViews();
        }
    }

    private void hide() {
        LinearLayout container = mDelegate.getContainer();
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    private void openLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Timber.w(e);
        }
    }
}
