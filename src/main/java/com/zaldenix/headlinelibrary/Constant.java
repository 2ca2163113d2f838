/*
 * Date formats and the storage folder shared by the headline library.
 */
package com.zaldenix.headlinelibrary;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Locale;

public interface Constant {

    /**
     * Time format of the servers' create and collect times.
     */
    SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    SimpleDateFormat SDF_DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    SimpleDateFormat SDF_MINUTE = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /**
     * Folder of downloaded media, under the external storage.
     */
    String SAVING_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zaldenix/headline";
}
