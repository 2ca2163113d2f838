/*
 * Folders of the files the headline library writes.
 */
package com.zaldenix.headlinelibrary.util;

import android.content.Context;

public class PathUtil {

    /**
     * Folder of the user's evaluation recordings, ending with a slash.
     */
    public static String getRecordPath(Context context) {
        return context.getExternalFilesDir(null) + "/record/";
    }
}
