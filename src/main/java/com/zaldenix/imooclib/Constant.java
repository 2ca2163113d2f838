package com.zaldenix.imooclib;

import android.os.Environment;

/**
 * 常量
 */
public interface Constant {

    /**
     * 课程文件（下载的视频、音频、PPT）的根目录
     */
    String ENVIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zaldenix/imooc/";
}
