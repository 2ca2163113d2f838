/*
 * Returns true only for a non-null string of length zero; null gives false.
 */
package com.youdao.sdk.other;

public class StringUtils2 {
    public static boolean isEmpty(String str) {
        if(str == null){
            return false;
        }
        return str.length() == 0;
    }
}
