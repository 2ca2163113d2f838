/*
 * Reports device RAM and storage sizes as text, each byte count passed through
 * Formatter.formatFileSize with the given context. The methods are independent static queries that
 * share no state.
 */
package com.youdao.sdk.other;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

public class SystemStorageInfo {

    public static String[] getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mInfo);
        String availMem = Formatter.formatFileSize(context, mInfo.availMem);
        String threshold = Formatter.formatFileSize(context, mInfo.threshold);
        boolean lowMem = mInfo.lowMemory;
        // Array order is total, available, low-memory threshold, then "true" or "false" for the
        // low-memory flag; below API 16 the total is the literal "0" because getTotalMemory reads
        // MemoryInfo.totalMem, which older releases lack.
        return new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? getTotalMemory(context) : "0", availMem, threshold, Boolean.toString(lowMem)};
    }

    public static String[] getDataStorageInfo(Context context) {
        long totalCount, blockSize, availableBlock;
        StatFs dataFile = new StatFs(Environment.getDataDirectory().getPath());
        // From API 18 the long-valued StatFs getters are used; older releases only offer int
        // getters, widened to long here so the product cannot overflow int: 2,000,000 blocks of
        // 4096 bytes is 8,192,000,000 bytes, well above Integer.MAX_VALUE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalCount = dataFile.getBlockCountLong();
            blockSize = dataFile.getBlockSizeLong();
            availableBlock = dataFile.getAvailableBlocksLong();
        } else {
            totalCount = (long) dataFile.getBlockCount();
            blockSize = (long) dataFile.getBlockSize();
            availableBlock = (long) dataFile.getAvailableBlocks();
        }
        // Total size first, then space available to the app, each being a block count times the
        // block size.
        return new String[]{Formatter.formatFileSize(context, totalCount * blockSize), Formatter.formatFileSize(context, availableBlock * blockSize)};
    }

    public static String[] getExternalStorageInfo(Context context) {
        long totalCount, blockSize, availableBlock;
        // Same calculation as getDataStorageInfo, applied to the primary external storage
        // directory.
        StatFs externalFile = new StatFs(Environment.getExternalStorageDirectory().getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalCount = externalFile.getBlockCountLong();
            blockSize = externalFile.getBlockSizeLong();
            availableBlock = externalFile.getAvailableBlocksLong();
        } else {
            totalCount = (long) externalFile.getBlockCount();
            blockSize = (long) externalFile.getBlockSize();
            availableBlock = (long) externalFile.getAvailableBlocks();
        }
        return new String[]{Formatter.formatFileSize(context, totalCount * blockSize), Formatter.formatFileSize(context, availableBlock * blockSize)};
    }

    public static String getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mInfo);
        return Formatter.formatFileSize(context, mInfo.totalMem);
    }
}
