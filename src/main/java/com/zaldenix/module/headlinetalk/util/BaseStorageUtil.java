/*
 * Picks a named directory under the app's external files folder, or under the internal files
 * folder when no external one is available, and renames files within one folder.
 */
package com.zaldenix.module.headlinetalk.util;

import android.content.Context;

import java.io.File;

/**
 * 存储目录：外部存储中应用自己的目录（没有时用内部存储），和文件改名
 */
class BaseStorageUtil {

    static File getDir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        File dir = new File(root != null ? root : getInnerStorageDir(context), name);
        // The directory is returned whatever mkdirs returns, including when it already exists.
        dir.mkdirs();
        return dir;
    }

    static File getInnerStorageDir(Context context) {
        return context.getFilesDir();
    }

    static boolean renameFile(String path, String oldName, String newName) {
        // Returns false when the rename fails.
        return new File(path, oldName).renameTo(new File(path, newName));
    }
}
