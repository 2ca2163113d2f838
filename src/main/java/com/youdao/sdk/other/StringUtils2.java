/*
 * isEmpty returns true only for a non-null string of length zero; null gives false. isBlank is
 * true for null and for a string of spaces alone.
 */
package com.youdao.sdk.other;

public class StringUtils2 {
    public static boolean isEmpty(String str) {
        if(str == null){
            return false;
        }
        return str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
