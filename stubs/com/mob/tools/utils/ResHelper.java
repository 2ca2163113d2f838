/*
 * Stand-in for Mob's resource helper: dp to px, and files under the app's data cache.
 */
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class ResHelper {
    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static File getDataCacheFile(Context context, String path) {
        return new File(context.getFilesDir(), "Mob/" + path);
    }
}
