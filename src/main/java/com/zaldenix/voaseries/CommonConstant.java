/*
 * Shared date patterns (full timestamp, date alone, and hour:minute), all formatted under
 * Locale.CHINA rather than the device's locale.
 */
package com.zaldenix.voaseries;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 全局共用的时间格式
 */
public class CommonConstant {
    public static final SimpleDateFormat GLOBAL_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat GLOBAL_YMD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat GLOBAL_HM = new SimpleDateFormat("HH:mm", Locale.CHINA);
}
