/*
 * Sums the bytes under a directory tree and turns a byte count into text using 1024-based units.
 */
package com.zaldenix.voaseries.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 功能:文件大小工具类(1024级别)
 */
public class FileSizeUtils {
    /**
     * 计算目录大小
     */
    public static long getFolderSize(File folder) {
        // Recurses into each subdirectory and adds plain file lengths. A path that cannot be
        // listed adds 0, because listFiles returns null for a missing, unreadable or non-directory
        // path.
        long size = 0;
        File[] flist = folder.listFiles();
        if (flist == null) {
            return size;
        }
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFolderSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String formatFileSize(long filesize) {
        // The pattern always prints two decimals, so 512 gives "512.00B" and 1536 gives "1.50K".
        // Zero needs its own branch because "#.00" would render it as ".00".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (filesize == 0) {
            fileSizeString = "0B";
        } else if (filesize < 1024) {
            fileSizeString = df.format((double) filesize) + "B";
        } else if (filesize < 1048576) {
            fileSizeString = df.format((double) filesize / 1024) + "K";
        } else if (filesize < 1073741824) {
            fileSizeString = df.format((double) filesize / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) filesize / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
