/*
 * Stand-in for the Youdao ad SDK's request parameters: the ad fields a request asks for, with
 * keywords and a location (none set by this app).
 */
package com.youdao.sdk.nativeads;

import android.location.Location;

import java.util.EnumSet;

public class RequestParameters {
    public enum NativeAdAsset {
        TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT, STAR_RATING
    }

    private final EnumSet<NativeAdAsset> desiredAssets;
    private final String keywords;
    private final Location location;

    private RequestParameters(Builder builder) {
        desiredAssets = builder.desiredAssets;
        keywords = builder.keywords;
        location = builder.location;
    }

    public String getKeywords() {
        return keywords;
    }

    public Location getLocation() {
        return location;
    }

    /** The asked-for fields as a comma-separated list, or null for all of them. */
    public String getDesiredAssets() {
        if (desiredAssets == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (NativeAdAsset asset : desiredAssets) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(asset.name().toLowerCase(java.util.Locale.US));
        }
        return sb.toString();
    }

    public static class Builder {
        private EnumSet<NativeAdAsset> desiredAssets;
        private String keywords;
        private Location location;

        public Builder desiredAssets(EnumSet<NativeAdAsset> assets) {
            desiredAssets = assets == null ? null : EnumSet.copyOf(assets);
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
