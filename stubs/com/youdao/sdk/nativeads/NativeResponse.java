/*
 * Stand-in for the Youdao ad SDK's ad response: one ad of an ad unit, read from its
 * NativeAdAdapter, with its impression, click and download helpers. The stand-in loader
 * (YouDaoNative) never serves one; the tree's splash code builds them from ad data it reads.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youdao.sdk.common.NativeDownloadOptions;
import com.youdao.sdk.other.NativeAdAdapter;
import com.youdao.sdk.other.TrackingHitter;
import com.youdao.sdk.video.NativeVideoAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeResponse {
    /** The fields of an ad's data, by their JSON names. */
    public enum NativeFieldKey {
        IMPRESSION_TRACKER("imptracker", true),
        CLICK_TRACKERS("clktrackers", false),
        TITLE("title", false),
        TEXT("text", false),
        MAIN_IMAGE("mainimage", false),
        ICON_IMAGE("iconimage", false),
        CLICK_DESTINATION("clk", false),
        CALL_TO_ACTION("ctatext", false),
        RENDER_NAME("styleName", false),
        STAR_RATING("starrating", false),
        DEEPTRACKER("dptrackers", false),
        CTATRACKER("ctatrackers", false),
        APP_DOWNLOAD_TRACKERS("apkdownloadtrackers", false),
        INVOKE_TRACKERS("invoketrackers", false),
        IMPRESSION_MONITOR_URLS("impmonitorurls", false),
        CLICK_MONITOR_URLS("clkmonitorurls", false);

        public static final Set<String> requiredKeys = new HashSet<>();

        static {
            for (NativeFieldKey key : values()) {
                if (key.required) {
                    requiredKeys.add(key.name);
                }
            }
        }

        public final String name;
        public final boolean required;

        NativeFieldKey(String name, boolean required) {
            this.name = name;
            this.required = required;
        }

        public static NativeFieldKey from(String name) {
            for (NativeFieldKey key : values()) {
                if (key.name.equals(name)) {
                    return key;
                }
            }
            return null;
        }
    }

    private Context context;
    private final String adUnitId;
    private final NativeAdAdapter nativeAd;
    private YouDaoNative.YouDaoNativeEventListener eventListener;
    private YouDaoNative.YouDaoConfirmDialogClickListener downloadDialogListener;
    private final NativeDownloadOptions downloadOptions;
    private NativeVideoAd videoAd;
    private boolean recordedImpression;
    private boolean destroyed;

    public NativeResponse(Context context, String adUnitId, NativeAdAdapter nativeAd,
                          YouDaoNative.YouDaoNativeEventListener eventListener, NativeDownloadOptions downloadOptions) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.nativeAd = nativeAd;
        this.eventListener = eventListener;
        this.downloadOptions = downloadOptions != null ? downloadOptions : new NativeDownloadOptions();
    }

    public void bindContext(Context context) {
        this.context = context;
    }

    public NativeAdAdapter getNativeAd() { return nativeAd; }
    public String getAdUnitId() { return adUnitId; }
    public String getTitle() { return nativeAd.getTitle(); }
    public String getText() { return nativeAd.getText(); }
    public String getMainImageUrl() { return nativeAd.getMainImageUrl(); }
    public String getIconImageUrl() { return nativeAd.getIconImageUrl(); }
    public String getClickDestinationUrl() { return nativeAd.getClickDestinationUrl(); }
    public String getCallToAction() { return nativeAd.getCallToAction(); }
    public String getRenderName() { return nativeAd.getRenderName(); }
    public Double getStarRating() { return nativeAd.getStarRating(); }
    public Object getExtra(String key) { return nativeAd.getExtra(key); }
    public Map<String, Object> getExtras() { return new HashMap<>(nativeAd.getExtras()); }
    public List<String> getImpressionTrackers() { return new ArrayList<>(nativeAd.getImpressionTrackers()); }
    public List<String> getClickTrackers() { return new ArrayList<>(nativeAd.getClickTrackers()); }
    public Set<String> getMApkDownloadTrackers() { return nullSafe(nativeAd.getApkDownloadTrackers()); }
    public Set<String> getMInvokeTrackers() { return nullSafe(nativeAd.getInvokeTrackers()); }
    public int getImpressionMinTimeViewed() { return nativeAd.getImpressionMinTimeViewed(); }
    public int getImpressionMinPercentageViewed() { return nativeAd.getImpressionMinPercentageViewed(); }
    public boolean isOverridingImpressionTracker() { return nativeAd.isOverridingImpressionTracker(); }
    public boolean isOverridingClickTracker() { return nativeAd.isOverridingClickTracker(); }
    public NativeDownloadOptions getIDownloadOptions() { return downloadOptions; }

    private static Set<String> nullSafe(Set<String> set) {
        return set == null ? Collections.<String>emptySet() : set;
    }

    private String stringExtra(String key) {
        Object value = getExtra(key);
        return value == null ? null : value.toString();
    }

    public String getCreativeId() { return stringExtra("creativeid"); }
    public String getYouDaoBid() { return stringExtra("bid"); }

    /** The key of this ad's video in the video broadcasts. */
    public String getVideoKey() { return adUnitId + "_" + getCreativeId(); }

    /** Whether the click downloads an app (the "ydAdType" extra is "1"). */
    public boolean isDownloadApk() { return "1".equals(stringExtra("ydAdType")); }

    public NativeVideoAd getVideoAd() { return videoAd; }

    public void setVideoAd(NativeVideoAd videoAd) { this.videoAd = videoAd; }

    public void setNativeEventListener(YouDaoNative.YouDaoNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void setDownloadDialogListener(YouDaoNative.YouDaoConfirmDialogClickListener listener) {
        this.downloadDialogListener = listener;
    }

    public void prepare_withNoBindClick(View view) {
        if (!destroyed) {
            nativeAd.prepare(view);
        }
    }

    /** Sends the impression trackers once and tells the listener. */
    public void recordImpression(View view) {
        if (recordedImpression || destroyed || isOverridingImpressionTracker()) {
            return;
        }
        recordedImpression = true;
        for (String url : getImpressionTrackers()) {
            TrackingHitter.fireTrackingUrl(url);
        }
        nativeAd.recordImpression();
        if (eventListener != null) {
            eventListener.onNativeImpression(view, this);
        }
    }

    public void recordImpressionStream(View view) {
        recordImpression(view);
    }

    /** Sends the click trackers and lets the ad handle the click. */
    public void handleClick(View view) {
        if (destroyed) {
            return;
        }
        if (!isOverridingClickTracker()) {
            for (String url : getClickTrackers()) {
                TrackingHitter.fireTrackingUrl(url);
            }
        }
        nativeAd.handleClick(view);
        if (eventListener != null) {
            eventListener.onNativeClick(view, this);
        }
    }

    public void handleCta(View view) {
        handleClick(view);
    }

    public void loadMainImage(ImageView view) { load(getMainImageUrl(), view); }
    public void loadIconImage(ImageView view) { load(getIconImageUrl(), view); }
    public void loadExtrasImage(String key, ImageView view) { load(stringExtra(key), view); }

    private void load(String url, ImageView view) {
        if (view != null && url != null) {
            Glide.with(view.getContext()).load(url).into(view);
        }
    }

    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            eventListener = null;
            nativeAd.destroy();
        }
    }
}
