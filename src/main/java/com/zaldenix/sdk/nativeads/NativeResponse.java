/*
 * Wraps an INativeAd so views can show its fields, load its images and report impressions. The
 * constructor reads the ad type, the package name and the cost type from the ad's extras, and
 * keeps the ad's tracker sets. recordImpression_stream uses the cost type to pick the brand path
 * or realRecordImpression. Both paths return early once the wrapper is destroyed or the ad
 * overrides impression tracking, and otherwise notify the listener. destroy swaps in a no-op
 * listener and sets mIsDestroyed, which turns later prepare and impression calls into no-ops.
 */
package com.zaldenix.sdk.nativeads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenix.sdk.other.HeaderKeys;
import com.zaldenix.sdk.other.UrlIntentHelper;
import com.zaldenix.sdk.other.UserAgentUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * INativeAd 的包装类，数据展示，展示上报，图片加载都在这里进行
 * 若有界面可直接操作，否则需要先通过 {@link NativeResponse#getNativeAd} 获得
 * INativeAd，然后再继续操作
 */
public class NativeResponse {
    private final INativeAd mNativeAd;
    /**
     * Keeps "0" when the extras carry no "ydAdType"; it is passed to every UrlIntentHelper
     * download check.
     */
    private String adType = "0";
    private String adPackageName = "";
    /**
     * Stays null unless the extras carry the cost-type key; only the value "BRAND" changes the
     * impression path.
     */
    private String costType;
    private Context mContext;
    private NativeEventListener mNativeEventListener;
    private final Set<String> mImpressionTrackers;
    private final Set<String> mClickTrackers;
    /**
     * Set only by realRecordImpression and never cleared, so the normal path fires its trackers at
     * most once per instance.
     */
    private boolean mRecordedImpression;
    private boolean mIsDestroyed;

    /**
     * 数据对象的字段定义
     */
    public enum ResponseField {
        IMPRESSION_TRACKER("imptracker", true),
        CLICK_TRACKERS("clktrackers"),
        TITLE("title"),
        TEXT("text"),
        MAIN_IMAGE("mainimage"),
        ICON_IMAGE("iconimage"),
        CLICK_DESTINATION("clk"),
        FALLBACK("fallback"),
        CALL_TO_ACTION("ctatext"),
        RENDER_NAME("styleName"),
        STAR_RATING("starrating"),
        DEEPTRACKER("dptrackers");

        /**
         * Filled by the static block with the names of fields flagged required; with the constants
         * below, that is only "imptracker".
         */
        public static final Set<String> requiredKeys = new HashSet<String>();

        static {
            for (final ResponseField field : ResponseField.values()) {
                if (field.required) {
                    requiredKeys.add(field.name);
                }
            }
        }

        public final String name;
        public final boolean required;

        ResponseField(final String name) {
            this(name, false);
        }

        ResponseField(final String name, final boolean required) {
            this.name = name;
            this.required = required;
        }

        /**
         * Returns the {@link ResponseField} instance that corresponds to the provided key.
         */
        public static ResponseField from(final String key) {
            // Linear scan over the wire names, so "clk" gives CLICK_DESTINATION; an unknown key,
            // or null (equals(null) is false), falls through to null.
            for (final ResponseField responseField : ResponseField.values()) {
                if (responseField.name.equals(key)) {
                    return responseField;
                }
            }
            return null;
        }
    }

    public NativeResponse(Context context, INativeAd mNativeAd, NativeEventListener listener) {
        // Stores the application context, so tracker hits made later don't depend on the lifetime
        // of the caller's context.
        this.mContext = context.getApplicationContext();
        this.mNativeEventListener=listener;
        this.mNativeAd = mNativeAd;
        // mNativeAd must already be assigned here, because getStringExtra reads through
        // mNativeAd.getExtra.
        this.adType = getStringExtra("ydAdType", adType);
        this.adPackageName = getStringExtra("packageName", adPackageName);
        this.costType = getStringExtra(HeaderKeys.COST_TYPE.getKey(), costType);
        this.mImpressionTrackers = mNativeAd.getImpressionTrackers();
        this.mClickTrackers = mNativeAd.getClickTrackers();
    }

    /**
     * Installed by destroy, so later impression callbacks go nowhere instead of reaching the
     * caller's listener.
     */
    private static final NativeEventListener EMPTY_EVENT_LISTENER = new NativeEventListener() {
        @Override
        public void onNativeImpression(View view, NativeResponse response) {
        }

        @Override
        public void onNativeClick(View view, NativeResponse response) {
        }
    };

    @Override
    public String toString() {
        return "\n" +
                ResponseField.TITLE.name + ":" + getTitle() + "\n" + ResponseField.TEXT.name +
                ":" + getText() + "\n" + ResponseField.ICON_IMAGE.name + ":" +
                mNativeAd.getIconImageUrl() + "\n" + ResponseField.MAIN_IMAGE.name + ":" +
                mNativeAd.getMainImageUrl() + "\n" + ResponseField.STAR_RATING.name + ":" +
                getStarRating() + "\n" + ResponseField.RENDER_NAME.name + ":" + getRenderName()
                + "\n" + ResponseField.CLICK_TRACKERS.name + ":" + getClickTrackers()
                + "\n" + ResponseField.CLICK_DESTINATION.name + ":" + getClickDestinationUrl()
                + "\n" + ResponseField.CALL_TO_ACTION.name + ":" + getCallToAction()
                + "\nrecordedImpression:" + mRecordedImpression + "\nextras:" + getExtras();
    }

    public INativeAd getNativeAd() {
        return mNativeAd;
    }

    /*
     * Public interfaces
     */
    public String getMainImageUrl() {
        return mNativeAd.getMainImageUrl();
    }

    public String getIconImageUrl() {
        return mNativeAd.getIconImageUrl();
    }

    public String getClickDestinationUrl() {
        return mNativeAd.getClickDestinationUrl();
    }

    public String getRenderName() {
        return mNativeAd.getRenderName();
    }

    public String getCallToAction() {
        return mNativeAd.getCallToAction();
    }

    public String getTitle() {
        return mNativeAd.getTitle();
    }

    public String getText() {
        return mNativeAd.getText();
    }

    /**
     * Returns a copy of this instance's impressionTrackers.
     * <p>
     * If the response doesn't have impressionTrackers, this method will return an empty
     * ArrayList so the list can be mutated without additionally checking for null.
     * </p>
     */
    public List<String> getImpressionTrackers() {
        // A null tracker set gives a fresh empty list, so callers can loop over it or add to it
        // without a null check.
        if (mImpressionTrackers == null) {
            return new ArrayList<String>();
        }
        return new ArrayList<>(mImpressionTrackers);
    }

    /**
     * Returns a copy of this instance's clickTrackers.
     */
    public List<String> getClickTrackers() {
        return new ArrayList<String>(mClickTrackers);
    }

    public Double getStarRating() {
        return mNativeAd.getStarRating();
    }

    public int getImpressionMinTimeViewed() {
        return mNativeAd.getImpressionMinTimeViewed();
    }

    public int getImpressionMinPercentageViewed() {
        return mNativeAd.getImpressionMinPercentageViewed();
    }

    private String getStringExtra(String key, String def) {
        Object obj = getExtra(key);
        // Any non-null extra is turned into text, so an Integer 2 becomes "2"; only a missing or
        // null value gives def.
        return obj == null ? def : String.valueOf(obj);
    }

    public Object getExtra(final String key) {
        return mNativeAd.getExtra(key);
    }

    public Map<String, Object> getExtras() {
        return mNativeAd.getExtras();
    }

    public boolean isOverridingImpressionTracker() {
        return mNativeAd.isOverridingImpressionTracker();
    }

    public void prepare(final View view) {
        // After destroy the ad is no longer prepared against views.
        if (!isDestroyed()) {
            mNativeAd.prepare(view);
        }
    }

    public void realRecordImpression(final View view) {
        // Returns if an impression was already recorded, if the wrapper is destroyed, or if the ad
        // tracks impressions itself.
        if (getRecordedImpression() || isDestroyed() || isOverridingImpressionTracker()) {
            return;
        }
        // The flag is set before any tracker is hit, so a second call returns at the guard above.
        mRecordedImpression = true;

        // Loops over a copy from getImpressionTrackers, so a null tracker set simply sends
        // nothing.
        for (final String impressionTrackerUrl : getImpressionTrackers()) {
            UserAgentUtil.hit(impressionTrackerUrl, mContext);
        }

        mNativeAd.recordImpression();
        mNativeEventListener.onNativeImpression(view,this);
    }

    public void recordImpression_stream(final View view) {
        // The brand path neither checks nor sets mRecordedImpression, so each call on a brand ad
        // goes on to BrandTrackerMgr again.
        if (isBrand()) {
            brandImpression(view);
        } else {
            realRecordImpression(view);
        }
    }

    public void clear(final View view) {
        mNativeAd.clear(view);
    }

    public void destroy() {
        // The guard makes destroy idempotent: the listener swap and mIsDestroyed happen only on
        // the first call.
        if (!isDestroyed()) {
            // Replaced first, so no later callback reaches the caller's listener.
            mNativeEventListener = EMPTY_EVENT_LISTENER;
            mNativeAd.destroy();
            mIsDestroyed = true;
        }
    }

    public void loadMainImage(ImageView mImageView) {
        loadImageView(mNativeAd.getMainImageUrl(), mImageView);
    }

    public void loadIconImage(ImageView mImageView) {
        loadImageView(mNativeAd.getIconImageUrl(), mImageView);
    }

    public void loadExtrasImage(String key, ImageView view) {
        // Only String extras are taken as image URLs; a missing key or any other type leaves the
        // view untouched.
        Object obj = getExtra(key);
        if (obj == null) {
            return;
        }
        if (obj instanceof String) {
            loadImageView((String) obj, view);
        }
    }

    public boolean getRecordedImpression() {
        return mRecordedImpression;
    }

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    private void loadImageView(String url, ImageView view) {
        Timber.i("imageUrl : %s", url);
        // A null view is logged and skipped. DiskCacheStrategy.NONE stops Glide from writing the
        // image to its disk cache, so it is fetched again if it is not in memory.
        if (null != view) {
            Glide.with(view.getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(view);
        } else Timber.i("image view is null");
    }

    /**
     *  根据服务器给的返回链接 clk 去判断是否是下载
     * */
    public boolean isDownloadApkDetailLink() {
        // The result depends on both the click destination URL and adType; with the default adType
        // "0", UrlIntentHelper decides from that value.
        return UrlIntentHelper.isTypeTwo(getClickDestinationUrl(), adType);
    }

    public boolean isDownloadApk() {
        return UrlIntentHelper.isApkUrl(getClickDestinationUrl(), adType);
    }

    public boolean isDownloadApkLandpageLink(){
    	// Unlike the other two checks, this one looks only at adType and ignores the click URL.
    	return UrlIntentHelper.isTypeThree(adType);
    }
    
    public boolean isBrand() {
        // Writing the constant first keeps a null costType false instead of throwing.
        return "BRAND".equals(costType);
    }

    /**
     * Same destroyed and override guards as the normal path, but tracking goes through the
     * BrandTrackerMgr singleton instead of the impression tracker URLs.
     */
    void brandImpression(View view) {
        if (isDestroyed() || isOverridingImpressionTracker()) {
            return;
        }
        BrandTrackerMgr.getInstance().brandRecordImpression(this,mContext);
        mNativeAd.recordImpression();
        mNativeEventListener.onNativeImpression(view,this);
    }
}
