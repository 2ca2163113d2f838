/*
 * Builds folder paths under the app's cache (Glide's picture cache) and external files directories, using the
 * context given to init. The single instance is created once, and getInstance throws until init
 * has run. Each getter builds its string again on every call and does not create the folder.
 */
package com.zaldenix.voaseries.data.mem;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;

/**
 * 依据app context，生成项目的外部存储路径。
 */

public class PathHelper {

    private static PathHelper sInstance;

    private final Context mAppContext;

    public static void init(Context appContext) {
        // The first call wins, and its context serves every getter from then on.
        if (sInstance == null) {
            sInstance = new PathHelper(appContext);
        }
    }

    public static PathHelper getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("PathHelper is not initialized!");
        }
        return sInstance;
    }

    private PathHelper(Context appContext) {
        mAppContext = appContext;
    }

    public String getGlideCache() {
        // where Glide keeps its disk cache, which it is given no other place for
        return mAppContext.getCacheDir() + "/" + DiskCache.Factory.DEFAULT_DISK_CACHE_DIR + "/";
    }


    public String getAppUpdatePath() {
        // Every path ends with a slash, so callers can append a file name directly.
        // getExternalFilesDir(null) is the app's root external files folder.
        return mAppContext.getExternalFilesDir(null) + "/appUpdate/";
    }

    public String getRecordPath() {
        return mAppContext.getExternalFilesDir(null) + "/record/";
    }

    public String getAdPath() {
        return mAppContext.getExternalFilesDir(null) + "/ad/";
    }

    public String getAudioPath() {
        return mAppContext.getExternalFilesDir(null) + "/audio/";
    }

    public String getAvatarPath() {
        return mAppContext.getExternalFilesDir(null) + "/avatar/";
    }

    public String getSharePath() {
        return mAppContext.getExternalFilesDir(null) + "/share/";
    }

    public String getExtraPath() {
        return mAppContext.getExternalFilesDir(null) + "/extra/";
    }

    public String getSpinApkPath() {
        return mAppContext.getExternalFilesDir(null) + "/spinapk/";
    }

}
