/*
 * Keeps process-wide SDK state in statics: the application context, a marker instance used by
 * hasInit, and a channel string. The init method creates the instance only once, but its remaining
 * setup steps run on every call.
 */
package com.youdao.sdk.common;

import android.content.Context;

import com.youdao.sdk.nativeads.BrandTrackerMgr;
import com.youdao.sdk.other.AppInfoUploader;
import com.youdao.sdk.other.LocationCriteria;
import com.youdao.sdk.other.LocationResolver;
import com.youdao.sdk.other.PackageChangeReceiver;
import com.youdao.sdk.other.TrackerReceiver;
import com.zaldenix.sdk.common.YouDaoAd;

public class YoudaoSDK {
    private static YoudaoSDK application;
    private static Context mContext;
    private static String sChannel;

    private YoudaoSDK(Context context) {
        // Keeps the application context, so the static field never holds the Context that was
        // passed in, which may be shorter-lived.
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (application == null) {
            application = new YoudaoSDK(context);
        }
        BrandTrackerMgr.getInstance().uploadCachedBrandAdInfo();
        // The receivers are registered on every init call, and terminate unregisters them through
        // the same stored context.
        TrackerReceiver.register(mContext);
        AppInfoUploader.getInstance().uploadIfNeeded(mContext);
        PackageChangeReceiver.register(mContext);
        // A location lookup starts only when the position option is enabled.
        if (YouDaoAd.getYouDaoOptions().isPositionEnabled()) {
            LocationResolver.getLocation(mContext, LocationCriteria.getLimit(), LocationCriteria.getMode());
        }
        // Placed last, and OAIDHelper itself ignores any repeat calls.
        OAIDHelper.getInstance().init(context);
    }

    /**
     * Returns null until init has run.
     */
    public static Context getApplicationContext() {
        return mContext;
    }

    public static void terminate() {
        TrackerReceiver.unregister(mContext);
        PackageChangeReceiver.unregister(mContext);
    }

    public static boolean hasInit() {
        return application != null;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }
}
