/*
 * Copies an app's database or shared-preferences file to a chosen path. It builds the source path
 * from the package and file name and hands the copy to MergeHelper.
 */
package com.zaldenix.module.toolbox;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 导出工具包
 */

public class ExportUtil {

    public static void exportDB(String packageName, String dbName, String exported) {
        // The source path is "/data", then the data directory path, the package name, databases/
        // and dbName.
        String path = "/data" + Environment.getDataDirectory().getAbsolutePath() +
                "/" + packageName +
                "/databases/" + dbName;
        export(path, exported);
    }

    public static void exportPreference(String packageName, String sharedName, String exported) {
        String path = "/data" + Environment.getDataDirectory().getAbsolutePath() +
                "/" + packageName +
                "/shared_prefs/" + sharedName;
        export(path, exported);
    }

    /**
     * Passes one source to MergeHelper.merge, so exported becomes a byte copy of raw. An
     * IOException, such as a missing source, is printed and not rethrown, so callers get no signal
     * of failure.
     */
    public static void export(String raw, String exported) {
        File fileRaw = new File(raw);
        File fileExported = new File(exported);
        try {
            MergeHelper.merge(fileExported, fileRaw);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
