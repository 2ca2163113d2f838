/*
 * Holds the display fields, tracker URL sets and extras of one native ad. Public final getters
 * serve the INativeAd contract, and protected final setters let only subclasses fill the ad in.
 * The tracker-set and extras getters hand out copies, so callers cannot change the ad's own
 * collections. Two setters filter their input: the call-to-action keeps its default unless given
 * non-empty text, and the star rating only accepts 0 to 5. The lifecycle methods are empty hooks
 * for subclasses, and the two overriding flags are only stored and reported here.
 */
package com.zaldenix.sdk.nativeads;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/*
 * Subclass this to add custom properties to your native ad network.
 * You can optionally declare additional callback methods that your adapter can call.
 */
public abstract class AbsNativeAd implements INativeAd {
    private String mRenderName;
    private String mMainImageUrl;
    private String mIconImageUrl;
    private String mClickDestinationUrl;
    /**
     * Default label. setCallToAction never replaces it with null or empty text, so getCallToAction
     * always returns non-empty text.
     */
    private String mCallToAction = "了解详情";
    private String mTitle;
    private String mText;
    private Double mStarRating;
    /**
     * Minimum viewing time handed to impression tracking. No setter here changes it, so every ad
     * reports 1000.
     */
    private int mImpressionMinTimeViewed = 1000;
    /**
     * These flags are reported as-is by isOverridingImpressionTracker and
     * isOverridingClickTracker; nothing else in this class reads them.
     */
    private boolean mIsOverridingImpressionTracker;
    private boolean mIsOverridingClickTracker;

    /**
     * These are sets, so adding the same tracker URL twice keeps only one entry.
     */
    private final Set<String> mYoudaoImpressionTrackers;
    private final Set<String> mYoudaoClickTrackers;
    private final Set<String> mDeepTrackers;

    private final Map<String, Object> mExtras;

    public AbsNativeAd() {
        mYoudaoImpressionTrackers = new HashSet<>();
        mYoudaoClickTrackers = new HashSet<>();
        mDeepTrackers = new HashSet<>();
        mExtras = new HashMap<>();
    }
    @Override
    public final String getMainImageUrl() {
        return mMainImageUrl;
    }

    @Override
    public final String getRenderName() {
        return mRenderName;
    }

    @Override
    public final String getIconImageUrl() {
        return mIconImageUrl;
    }

    @Override
    public final Set<String> getImpressionTrackers() {
        // Returns a copy. Changes by the caller never reach the ad's own set, and later
        // addImpressionTracker calls do not show up in an earlier copy.
        return new HashSet<>(mYoudaoImpressionTrackers);
    }

    @Override
    public final Set<String> getClickTrackers() {
        return new HashSet<>(mYoudaoClickTrackers);
    }

    @Override
    public final Set<String> getDeepTrackers() {
        return new HashSet<>(mDeepTrackers);
    }

    @Override
    public final String getClickDestinationUrl() {
        return mClickDestinationUrl;
    }

    @Override
    public final String getCallToAction() {
        return mCallToAction;
    }

    @Override
    public final String getTitle() {
        return mTitle;
    }

    @Override
    public final String getText() {
        return mText;
    }

    @Override
    public final Double getStarRating() {
        return mStarRating;
    }
    @Override
    public final int getImpressionMinPercentageViewed() {
        // Fixed at 50 for every ad. ImpressionTracker passes this value to
        // VisibilityTracker.addView when it starts watching a view.
        return 50;
    }

    @Override
    public final int getImpressionMinTimeViewed() {
        return mImpressionMinTimeViewed;
    }

    @Override
    public final Object getExtra(final String key) {
        // Returns null both for a missing key and for a key stored with a null value.
        return mExtras.get(key);
    }

    @Override
    public final Map<String, Object> getExtras() {
        return new HashMap<>(mExtras);
    }

    /*** Setters for custom properties.***/

    protected final void setRenderName(String renderName) {
        mRenderName = renderName;
    }

    protected final void setMainImageUrl(String mainImageUrl) {
        mMainImageUrl = mainImageUrl;
    }

    protected final void setIconImageUrl(String iconImageUrl) {
        mIconImageUrl = iconImageUrl;
    }

    protected final void setClickDestinationUrl(String clickDestinationUrl) {
        mClickDestinationUrl = clickDestinationUrl;
    }

    protected final void setCallToAction(String callToAction) {
        if (!TextUtils.isEmpty(callToAction)) {
            mCallToAction = callToAction;
        }
    }

    protected final void setTitle(String title) {
        mTitle = title;
    }

    protected final void setText(String text) {
        mText = text;
    }

    /**
     * null clears the rating. Out-of-range values such as 5.5 or -1 only log a warning and keep
     * the previous rating, so the stored value is always null or within 0 to 5 inclusive.
     */
    protected final void setStarRating(Double starRating) {
        if (starRating == null) {
            mStarRating = null;
        } else if (starRating >= 0.0 && starRating <= 5.0) {
            mStarRating = starRating;
        } else {
            Timber.w("Ignoring attempt to set invalid star rating (%s). Must be between %s and %s.",
                    starRating, 0.0, 5.0);
        }
    }

    protected final void addExtra(final String key, Object extra) {
        // A repeated key replaces the earlier value.
        mExtras.put(key, extra);
    }

    protected final void addImpressionTracker(final String youdaoImpressionTracker) {
        mYoudaoImpressionTrackers.add(youdaoImpressionTracker);
    }

    protected final void addClickTracker(final String youdaoClickTracker) {
        mYoudaoClickTrackers.add(youdaoClickTracker);
    }

    protected final void addDeepTracker(final String deepTracker) {
        mDeepTrackers.add(deepTracker);
    }

    protected final void setOverridingImpressionTracker(boolean overridingImpressionTracker) {
        mIsOverridingImpressionTracker = overridingImpressionTracker;
    }

    protected final void setOverridingClickTracker(boolean overridingClickTracker) {
        mIsOverridingClickTracker = overridingClickTracker;
    }

    /*
     * Lifecycle Methods
     */

    // Handle custom event clicks.
    @Override
    public void handleClick(View view) {
    }
    /**
     * No-op default, as are destroy, clear and recordImpression below; subclasses override the
     * ones they need.
     */
    @Override
    public void prepare(View view) {
    }
    // Cleanup any of this nativeAd's resources and internal references.
    @Override
    public void destroy() {
    }
    // Lifecycle hook for when this view is no longer being used.
    @Override
    public void clear(View view) {
    }

    // Lifecycle hook for logging an impression tracker other than the defaults.
    @Override
    public void recordImpression() {
    }

    @Override
    public final boolean isOverridingImpressionTracker() {
        return mIsOverridingImpressionTracker;
    }

    @Override
    public final boolean isOverridingClickTracker() {
        return mIsOverridingClickTracker;
    }
}
