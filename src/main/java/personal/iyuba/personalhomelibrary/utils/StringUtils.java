/*
 * Reports whether a string contains at least one CJK ideograph, judging each char by its Unicode
 * block.
 */
package personal.iyuba.personalhomelibrary.utils;

public class StringUtils {

    /**
     * 是否含有汉字（含中文的内容要先翻译成英文再发）
     */
    public static boolean isChinese(String text) {
        // null counts as containing no Chinese.
        if (text == null) return false;
        for (int i = 0; i < text.length(); i++) {
            // Each UTF-16 char is tested alone, so ideographs outside the BMP, which are stored as
            // surrogate pairs, never match. Chinese punctuation sits in other blocks and doesn't
            // count either.
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
                return true;
            }
        }
        return false;
    }
}
