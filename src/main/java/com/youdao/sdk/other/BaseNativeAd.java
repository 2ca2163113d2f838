/*
 * Holds the fields of one native ad and the tracking URL sets that go with it, and supplies
 * do-nothing defaults for the view hooks of NativeAdAdapter that subclasses override. Parsed
 * response values enter through addInstanceVariable, which routes each NativeFieldKey either to a
 * setter or, for tracker keys, through parseTrackers into one of the URL sets. The setters filter
 * out empty call-to-action text, negative view times and out-of-range star ratings. Image URLs
 * from the main image, the icon and image-named extras are gathered by getAllImageUrls, and
 * preCacheImages downloads such a list and reports the outcome to an image listener.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.CustomEventNative;
import com.youdao.sdk.nativeads.ImageService;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNativeAd implements NativeAdAdapter {
    /**
     * Returned unchanged by getImpressionMinPercentageViewed; there is no setter, so every ad
     * reports 50.
     */
    private static final int IMPRESSION_MIN_PERCENTAGE_VIEWED = 50;
    /**
     * Inclusive bounds checked by setStarRating; a value outside them is logged and dropped.
     */
    public static final double MAX_STAR_RATING = 5.0;
    public static final double MIN_STAR_RATING = 0.0;
    /**
     * Starts as an empty string rather than null, and setCallToAction never stores null or empty
     * text, so getCallToAction never returns null.
     */
    private String mCallToAction = "";
    private String mClickDestinationUrl;
    /**
     * All tracker sets are HashSets, so a URL added twice is kept once and iteration order is
     * unspecified; these final sets are only ever added to, never cleared, in this class.
     */
    private final Set<String> mClickTrackers = new HashSet<String>();
    private final Set<String> mCtaTrackers = new HashSet<String>();
    private final Set<String> mDeepTrackers = new HashSet<String>();
    private final Set<String> mInvokeTrackers = new HashSet<String>();
    private final Set<String> mMonitorClickUrls = new HashSet<String>();
    private final Set<String> mMonitorImpressionUrls = new HashSet<String>();
    private final Set<String> mVideoCallBackTrackers = new HashSet<String>();
    private final Set<String> mVideoPlayTrackers = new HashSet<String>();
    private String mIconImageUrl;
    private boolean mIsOverridingClickTracker;
    private boolean mIsOverridingImpressionTracker;
    private String mMainImageUrl;
    private String mRenderName;
    private Double mStarRating;
    private String mText;
    private String mTitle;
    /**
     * Default minimum on-screen time for an impression; setImpressionMinTimeViewed changes it only
     * for values of zero or more.
     */
    private int mImpressionMinTimeViewed = 1000;
    private final Set<String> mImpressionTrackers = new HashSet<String>();
    /**
     * Free-form values from addExtra; String values whose keys end in "image", in any letter case,
     * are also reported as image URLs by getExtrasImageUrls.
     */
    private final Map<String, Object> mExtras = new HashMap<String, Object>();
    private final Set<String> mApkDownloadTrackers = new HashSet<String>();

    /**
     * Case-insensitive suffix test: "mainImage" and "LOGOIMAGE" match, "imageUrl" does not, and a
     * null key never does.
     */
    private boolean isImageKey(String key) {
        return key != null && key.toLowerCase().endsWith("image");
    }

    /**
     * Converts a JSON array of URL strings into a new set. Anything other than a JSONArray raises
     * ClassCastException, which addInstanceVariable rethrows only for required keys. Entries that
     * cannot be read as strings are logged and skipped, empty strings are dropped and duplicates
     * collapse, so ["a", "", "a"] yields {a}.
     */
    private Set<String> parseTrackers(String key, Object value) {
        Set<String> trackers;

        if (!(value instanceof JSONArray)) {
            throw new ClassCastException("Expected " + key + " of type JSONArray.");
        }

        trackers = new HashSet<String>();

        JSONArray trackerArray = (JSONArray) value;
        for (int i = 0; i < trackerArray.length(); ++i) {
            String tracker = null;

            try {
                tracker = trackerArray.getString(i);
            } catch (JSONException e) {
                YouDaoLog.d("Unable to parse trackers :" + key);
            }
            if (!TextUtils.isEmpty(tracker)) {
                trackers.add(tracker);
            }
        }

        return trackers;
    }

    /**
     * Asks ImageService to fetch the given URLs and translates its callback: any failure becomes
     * IMAGE_DOWNLOAD_FAILURE, and on success the downloaded bitmaps are not passed on, only the
     * fact that caching finished.
     */
    public static void preCacheImages(Context context, List<String> imageUrls, final CustomEventNative.ImageListener listener) {
        ImageService.get(context, imageUrls, new ImageService.ImageServiceListener() {
            @Override
            public void onFail() {
                listener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
            }

            @Override
            public void onSuccess(Map<String, Bitmap> bitmaps) {
                listener.onImagesCached();
            }
        });
    }

    /**
     * The add methods merge into the existing set instead of replacing it, so calling twice
     * accumulates URLs; a null argument makes addAll throw NullPointerException.
     */
    public final void addApkDownloadTrackers(Set<String> downloadTrackers) {
        mApkDownloadTrackers.addAll(downloadTrackers);
    }

    public final void addCallBackTrackers(Set<String> callBackTrackers) {
        mVideoCallBackTrackers.addAll(callBackTrackers);
    }

    /**
     * Adds the set of click trackers
     */
    public final void addClickTrackers(Set<String> clickTrackers) {
        mClickTrackers.addAll(clickTrackers);
    }

    public final void addCtaTrackers(Set<String> ctaTrackers) {
        mCtaTrackers.addAll(ctaTrackers);
    }

    public final void addDeepTrackers(Set<String> deepTrackers) {
        mDeepTrackers.addAll(deepTrackers);
    }

    /**
     * This method adds a custom extra field to an ad. Note: String values whose key
     * ends in "image" are treated as image URLs.
     */
    public final void addExtra(String key, Object value) {
        mExtras.put(key, value);
    }

    /**
     * Adds the set of impression trackers
     */
    public final void addImpressionTrackers(Set<String> impressionTrackers) {
        mImpressionTrackers.addAll(impressionTrackers);
    }

    /**
     * Routes one parsed response value by its key. Text and URL keys are cast to String, so a
     * non-string value raises ClassCastException while a null value is stored as null; tracker
     * keys go through parseTrackers, and the two monitor URL keys are added to their sets directly
     * since they have no add method. Keys without a case are only logged. A ClassCastException
     * escapes only when the key is marked required, so a malformed optional field leaves that
     * field as it was.
     */
    public void addInstanceVariable(NativeResponse.NativeFieldKey key, Object value) {
        try {
            switch (key) {
                case MAIN_IMAGE:
                    setMainImageUrl((String) value);
                    break;
                case ICON_IMAGE:
                    setIconImageUrl((String) value);
                    break;
                case CLICK_DESTINATION:
                    setClickDestinationUrl((String) value);
                    break;
                case CALL_TO_ACTION:
                    setCallToAction((String) value);
                    break;
                case TITLE:
                    setTitle((String) value);
                    break;
                case TEXT:
                    setText((String) value);
                    break;
                case RENDER_NAME:
                    setRenderName((String) value);
                    break;
                case STAR_RATING:
                    // Conversion is left to NumberUtils; setStarRating then applies the 0 to 5
                    // range check.
                    setStarRating(NumberUtils.toDouble(value));
                    break;
                case IMPRESSION_TRACKER:
                    addImpressionTrackers(parseTrackers(key.name, value));
                    break;
                case CLICK_TRACKERS:
                    addClickTrackers(parseTrackers(key.name, value));
                    break;
                case DEEPTRACKER:
                    addDeepTrackers(parseTrackers(key.name, value));
                    break;
                case CTATRACKER:
                    addCtaTrackers(parseTrackers(key.name, value));
                    break;
                case APP_DOWNLOAD_TRACKERS:
                    addApkDownloadTrackers(parseTrackers(key.name, value));
                    break;
                case INVOKE_TRACKERS:
                    addInvokeTrackers(parseTrackers(key.name, value));
                    break;

                case IMPRESSION_MONITOR_URLS:
                    mMonitorImpressionUrls.addAll(parseTrackers(key.name, value));
                    break;
                case CLICK_MONITOR_URLS:
                    mMonitorClickUrls.addAll(parseTrackers(key.name, value));
                    break;
                default:
                    YouDaoLog.d("Unable to add JSON key to internal mapping: " + key.name);
                    break;
            }
        } catch (ClassCastException e) {
            if (key.required) {
                // Re-throw required NativeFieldKeys.
                throw e;
            } else {
                // Ignore exceptions from non-required NativeFieldKeys.
                YouDaoLog.d("Ignoring class cast exception for optional key: " + key.name);
            }
        }
    }

    public final void addInvokeTrackers(Set<String> addTrackers) {
        mInvokeTrackers.addAll(addTrackers);
    }

    public final void addPlayTrackers(Set<String> playTrackers) {
        mVideoPlayTrackers.addAll(playTrackers);
    }

    /**
     * Gathers the object's top-level key names into a set and checks that every entry of
     * requiredKeys is among them. Only presence is tested, so a required key holding JSON null or
     * a value of the wrong type still passes here; a wrong type surfaces only when
     * addInstanceVariable casts it.
     */
    public boolean containsRequiredKeys(JSONObject jsonObject) {
        Set<String> keySet = new HashSet<String>();
        Iterator<?> iter = jsonObject.keys();
        while (iter.hasNext()) {
            keySet.add((String) iter.next());
        }

        return keySet.containsAll(NativeResponse.NativeFieldKey.requiredKeys);
    }

    /**
     * Order is main image, then icon, then image extras; a null main or icon URL is left out, so
     * an ad with neither and no image extras yields an empty list. preCacheImages takes a list of
     * this form.
     */
    public List<String> getAllImageUrls() {
        List<String> imageUrls = new ArrayList<String>();
        if (getMainImageUrl() != null) {
            imageUrls.add(getMainImageUrl());
        }

        if (getIconImageUrl() != null) {
            imageUrls.add(getIconImageUrl());
        }

        imageUrls.addAll(getExtrasImageUrls());

        return imageUrls;
    }

    /**
     * The view hooks clear, destroy, handleClick, prepare and recordImpression do nothing here;
     * subclasses override the ones they need.
     */
    @Override
    public void clear(View view) {

    }

    @Override
    public void destroy() {

    }

    /**
     * Unlike the click, CTA, deep and impression getters, this returns the set field itself, so a
     * caller's changes alter the ad's set and later additions show through; getInvokeTrackers and
     * both monitor URL getters behave the same way.
     */
    @Override
    public Set<String> getApkDownloadTrackers() {
        return mApkDownloadTrackers;
    }

    @Override
    public final String getCallToAction() {
        return mCallToAction;
    }

    @Override
    public final String getClickDestinationUrl() {
        return mClickDestinationUrl;
    }

    /**
     * Returns a defensive copy of the set of click trackers
     */
    @Override
    public final Set<String> getClickTrackers() {
        return new HashSet<String>(mClickTrackers);
    }

    /**
     * Returns a defensive copy of the set of cta trackers
     */
    @Override
    public final Set<String> getCtaTrackers() {
        return new HashSet<String>(mCtaTrackers);
    }

    /**
     * Returns a defensive copy of the set of deep trackers
     */
    @Override
    public final Set<String> getDeepTrackers() {
        return new HashSet<String>(mDeepTrackers);
    }

    /**
     * This method gets a custom extra field from an ad.
     *
     * @return The object at the specified key.
     */
    @Override
    public final Object getExtra(String key) {
        return mExtras.get(key);
    }

    @Override
    public final Map<String, Object> getExtras() {
        // A copy of the map, so callers can add or remove entries without touching the ad; the
        // value objects themselves are shared.
        return new HashMap<String, Object>(this.mExtras);
    }

    /**
     * Iterates a copy of the extras, keeping only String values under image-named keys. For
     * example {"logoImage": "x.png", "logoImageWidth": "80", "iconImage": 3} yields only "x.png",
     * since "logoImageWidth" does not end in "image" and 3 is not a String. Order follows the
     * HashMap and is unspecified.
     */
    public List<String> getExtrasImageUrls() {
        List<String> imageUrls = new ArrayList<String>(getExtras().size());

        for (Map.Entry<String, Object> entry : getExtras().entrySet()) {
            if (isImageKey(entry.getKey()) && entry.getValue() instanceof String) {
                imageUrls.add((String) entry.getValue());
            }
        }

        return imageUrls;
    }

    @Override
    public final String getIconImageUrl() {
        return mIconImageUrl;
    }

    @Override
    public final int getImpressionMinTimeViewed() {
        return mImpressionMinTimeViewed;
    }

    @Override
    public final int getImpressionMinPercentageViewed() {
        return IMPRESSION_MIN_PERCENTAGE_VIEWED;
    }

    @Override
    public final Set<String> getImpressionTrackers() {
        return new HashSet<String>(mImpressionTrackers);
    }

    @Override
    public Set<String> getInvokeTrackers() {
        return mInvokeTrackers;
    }

    @Override
    public final String getMainImageUrl() {
        return mMainImageUrl;
    }

    @Override
    public Set<String> getMonitorClickUrls() {
        return mMonitorClickUrls;
    }

    @Override
    public Set<String> getMonitorImpressionUrls() {
        return mMonitorImpressionUrls;
    }

    @Override
    public final String getRenderName() {
        return mRenderName;
    }

    @Override
    public final Double getStarRating() {
        return mStarRating;
    }

    @Override
    public final String getText() {
        return mText;
    }

    @Override
    public final String getTitle() {
        return mTitle;
    }

    @Override
    public void handleClick(View view) {

    }

    @Override
    public final boolean isOverridingClickTracker() {
        return mIsOverridingClickTracker;
    }

    @Override
    public final boolean isOverridingImpressionTracker() {
        return mIsOverridingImpressionTracker;
    }

    @Override
    public void prepare(View view) {

    }

    @Override
    public void recordImpression() {

    }

    /**
     * Sets the call to action text
     * <p>
     * Note: If the provided {@code callToAction} is empty, it is ignored.
     */
    public final void setCallToAction(String callToAction) {
        if (!TextUtils.isEmpty(callToAction)) {
            this.mCallToAction = callToAction;
        }
    }

    /**
     * Sets the click destination URL.
     */
    public final void setClickDestinationUrl(String clickDestinationUrl) {
        this.mClickDestinationUrl = clickDestinationUrl;
    }

    /**
     * Sets the icon image URL
     *
     * @param iconImageUrl An optional URL for the icon image
     */
    public final void setIconImageUrl(String iconImageUrl) {
        this.mIconImageUrl = iconImageUrl;
    }

    /**
     * Sets the minimum time ad must be on screen before it is recorded that the user "saw" the ad.
     * Negative values are ignored.
     */
    public final void setImpressionMinTimeViewed(final int impressionMinTimeViewed) {
        if (impressionMinTimeViewed >= 0) {
            this.mImpressionMinTimeViewed = impressionMinTimeViewed;
        }
    }

    /**
     * Sets the main image URL
     *
     * @param mainImageUrl An optional URL for the main image.
     */
    public final void setMainImageUrl(String mainImageUrl) {
        this.mMainImageUrl = mainImageUrl;
    }

    /**
     * Enables overriding the default behavior of a builtin click tracker.
     */
    public final void setOverridingClickTracker(boolean overridingClickTracker) {
        // Only stored here and reported through isOverridingClickTracker; nothing in this class
        // acts on it.
        this.mIsOverridingClickTracker = overridingClickTracker;
    }

    /**
     * Enables overriding the default behavior of a builtin impression tracker.
     */
    public final void setOverridingImpressionTracker(boolean overridingImpressionTracker) {
        mIsOverridingImpressionTracker = overridingImpressionTracker;
    }

    /**
     * Sets the rendering information about this native ad.
     */
    public final void setRenderName(String renderName) {
        this.mRenderName = renderName;
    }

    /**
     * Sets the star rating from 0 to 5, inclusive
     * <p>
     * If the provided {@code starRating} is not between 0 and 5 inclusive, then it is ignored.
     *
     * @param starRating An optional star rating between 0 and 5, inclusive.
     */
    public final void setStarRating(Double starRating) {
        // Three outcomes: null clears the rating, a value such as 4.5 within 0 to 5 is stored, and
        // a value such as 5.5 or -1 is logged while the previous rating stays. NaN fails both
        // comparisons and is therefore ignored too.
        if (starRating == null) {
            this.mStarRating = null;
        } else if (starRating >= MIN_STAR_RATING && starRating <= MAX_STAR_RATING) {
            this.mStarRating = starRating;
        } else {
            YouDaoLog.d("Ignoring attempt to set invalid star rating (" + starRating + "). " +
                    "Must be between " + MIN_STAR_RATING + " and " + MAX_STAR_RATING + ".");
        }
    }

    /**
     * Sets the text shown on an ad
     *
     * @param text An optional text ad
     */
    public final void setText(String text) {
        this.mText = text;
    }

    /**
     * Sets the title shown on an ad
     *
     * @param title An optional title for an ad
     */
    public final void setTitle(String title) {
        this.mTitle = title;
    }
}
