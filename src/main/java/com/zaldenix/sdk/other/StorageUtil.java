/*
 * Reports the device's RAM and storage figures as human-readable strings. Each method reads a
 * fresh system snapshot (ActivityManager.MemoryInfo or StatFs) and picks the accessors suited to
 * the API level. Byte counts are formatted with Formatter.formatFileSize, so results are
 * locale-formatted text rather than numbers. Array slots have fixed positions, and callers must
 * read them by index.
 */
package com.zaldenix.sdk.other;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

public class StorageUtil {

    /**
     * Returns {total, available, low-memory threshold, lowMemory flag}; the first three are
     * formatted sizes and the last is "true" or "false".
     */
    public static String[] getMemorySizeInfo(Context context) {

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);

        String availMem = Formatter.formatFileSize(context, info.availMem);
        String threshold = Formatter.formatFileSize(context, info.threshold);
        String lowMemory = Boolean.toString(info.lowMemory);

        // MemoryInfo.totalMem exists only from API 16, so older devices report the literal "0" in
        // slot 0 instead of a formatted size.
        String totalMem = "0";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalMem = getTotalMemorySize(context);
        }
        return new String[]{totalMem, availMem, threshold, lowMemory};
    }

    /**
     * Queries its own MemoryInfo, so the total comes from a separate snapshot than the other three
     * values. It is only called behind the API 16 check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static String getTotalMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);

        return Formatter.formatFileSize(context, info.totalMem);
    }

    /**
     * Returns {total, available} for the internal data partition, each computed as block count
     * times block size.
     */
    public static String[] getRomSizeInfo(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize;
        long totalBlocks;
        long availableBlocks;

        // The long accessors arrive in API 18, and below that the int versions are used. Because
        // the locals are long, the product is always computed in long, e.g. 2,000,000 blocks ×
        // 4096 bytes = 8,192,000,000 bytes with no int overflow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalBlocks = stat.getBlockCountLong();
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            totalBlocks = stat.getBlockCount();
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        String totalRom = Formatter.formatFileSize(context, totalBlocks
                * blockSize);
        String availRom = Formatter.formatFileSize(context, availableBlocks
                * blockSize);
        return new String[]{totalRom, availRom};
    }

    /**
     * Same calculation as getRomSizeInfo, applied to the primary external storage directory, again
     * ordered {total, available}.
     */
    public static String[] getSDCardSizeInfo(Context context) {

        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize;
        long totalBlocks;
        long availableBlocks;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalBlocks = stat.getBlockCountLong();
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            totalBlocks = stat.getBlockCount();
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        String totalRom = Formatter.formatFileSize(context, totalBlocks
                * blockSize);
        String availRom = Formatter.formatFileSize(context, availableBlocks
                * blockSize);
        return new String[]{totalRom, availRom};
    }

}
