/*
 * Concatenates source files into one output file through FileChannel transfers, in list order.
 */
package com.zaldenix.module.toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;

/**
 * 合并工具类
 */

public class MergeHelper {
    public static void merge(File exported, File... files) throws IOException {
        merge(exported, Arrays.asList(files));
    }

    public static void merge(File exported, List<File> fileList) throws IOException {
        // An empty list is rejected before the output is touched, so an existing output file is
        // kept.
        if (fileList.size() == 0) throw new IOException("no source files!");
        // 如已经存在，删除
        if (exported.exists()) exported.delete();
        // The output is opened once for all sources, and each source's bytes follow the previous
        // one's: 3-byte and 5-byte files give an 8-byte result.
        FileChannel outChannel = new FileOutputStream(exported).getChannel();
        try {
            for (File f : fileList) {
                FileChannel inChannel = new FileInputStream(f).getChannel();
                try {
                    // Each input channel closes in its own finally. The output closes after the
                    // loop even when a source fails, leaving whatever bytes were copied so far.
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                } finally {
                    inChannel.close();
                }
            }
        } finally {
            outChannel.close();
        }
    }
}
