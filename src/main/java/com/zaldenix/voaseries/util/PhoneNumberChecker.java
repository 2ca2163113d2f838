/*
 * Accepts only strings of exactly eleven digits in the form given in the class comment.
 */
package com.zaldenix.voaseries.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号检查：中国大陆 11 位手机号，1 开头，第二位 3-9
 */
public class PhoneNumberChecker {

    /**
     * The anchors require the whole string to match, so a leading plus sign, spaces or a twelfth
     * digit fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhonenumberLegal(String number) {
        return !TextUtils.isEmpty(number) && PHONE.matcher(number).matches();
    }
}
