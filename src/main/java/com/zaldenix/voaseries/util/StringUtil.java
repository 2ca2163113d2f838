/*
 * Finds characters in a string with two precompiled patterns.
 */
package com.zaldenix.voaseries.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 提供字符串相关的工具
 */

public class StringUtil {
    private final static Pattern CHAR_PATTERN = Pattern.compile("[0-9a-zA-Z\u4e00-\u9fa5]");
    private final static Pattern EN_CHAR_PATTERN = Pattern.compile("[a-zA-Z]");
    public static String getFirst(String str) {
        Matcher m = CHAR_PATTERN.matcher(str);
        if (m.find()) {
            return m.group();
        }
        return "";
    }

    /**
     * True if an ASCII letter appears anywhere in the string, not only at its start.
     */
    public static boolean isEnglishChar(String str) {
        Matcher m = EN_CHAR_PATTERN.matcher(str);
        return m.find();
    }
}
