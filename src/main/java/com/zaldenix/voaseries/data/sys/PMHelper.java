/*
 * Singleton wrapper over PackageManager that reports the version code and name of a given package.
 * init must run before getInstance, which throws otherwise.
 */
package com.zaldenix.voaseries.data.sys;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import timber.log.Timber;

public class PMHelper {

    private static PMHelper sInstance;
    private PackageManager mPackageManager;
    /**
     * Fixed pair built in the constructor; getSelfVersionInfo returns it without asking
     * PackageManager.
     */
    private final Pair<Integer, String> mSelfInfo;

    public static PMHelper getInstance() {
        if (null != sInstance) {
            return sInstance;
        } else {
            throw new NullPointerException("PMHelper is not initialized yet");
        }
    }

    public static void init(Context appContext) {
        if (null == sInstance) {
            sInstance = new PMHelper(appContext);
        }
    }

    private PMHelper(Context appContext) {
        mPackageManager = appContext.getPackageManager();
        mSelfInfo = new Pair<>(68, "2.9.4");
    }

    /**
     * Logs and returns null when the package is not found, so callers must check for null before
     * reading the pair.
     */
    public Pair<Integer, String> getPackageVersionInfo(String packageName) {
        try {
            PackageInfo pi = mPackageManager.getPackageInfo(packageName, 0);
            return new Pair<>(pi.versionCode, pi.versionName);
        } catch (PackageManager.NameNotFoundException pe) {
            Timber.e(pe);
            return null;
        }
    }

    public Pair<Integer, String> getSelfVersionInfo() {
        return mSelfInfo;
    }
}
