/*
 * Maps numeric app id strings to short app family names, and answers fixed questions (video,
 * audio, single families) about this build's own id held in APP_ID. appNameByAppId works on any id
 * passed in, while every is* predicate reads only the constant, so their answers never change
 * while the app runs.
 */
package com.zaldenix.voaseries.util;

import android.text.TextUtils;

public class AppUtil {
    // appId of this app
    private static final String APP_ID = "217";

    /**
     * Several ids share one family name, and an id that is not listed yields "unknown". Example:
     * "217" falls in the voa group and returns "voa", the same group that holds APP_ID.
     */
    public static String appNameByAppId(final String appId) {
        // TextUtils.isEmpty is also true for null, so the string switch below never receives null,
        // which would throw NullPointerException.
        if (TextUtils.isEmpty(appId)) {
            return "unknown";
        }

        switch (appId) {
            case "213":
                return "meiyu";
            // voa
            case "201":
            case "104":
            case "212":
            case "107":
            case "217":
            case "116":
            case "115":
            case "126":
            case "125":
                return "voa";
            // bbc
            case "221":
            case "215":
            case "152":
            case "108":
            case "129":
                return "bbc";
            // ted
            case "229":
            case "151":
                return "ted";
            // 概念英语
            case "222":
            case "146":
                return "concept";
            // cnn
            case "225":
            case "255":
            case "158":
                return "cnn";
            // 每日必读
            case "240":
            case "153":
                return "news";
            // jlpt
            case "203":
            case "205":
            case "206":
            case "271":
            case "106":
            case "168":
            case "101":
            case "105":
                return "jlpt";
            // 四级
            case "246":
            case "207":
            case "102":
                return "cet4";
            // 六级
            case "242":
            case "208":
            case "103":
                return "cet6";
            // 托业
            case "224":
            case "110":
                return "toeic";
            // 托福
            case "220":
            case "139":
                return "toefl";
            // 雅思
            case "241":
            case "150":
                return "ielts";
            // ai english
            case "200":
            case "100":
                return "AIEnglish";
            // 亲子相册
            case "230":
            case "148":
                return "familyalbum";
            case "209":
            case "109":
                return "music";
            default:
                return "unknown";
        }
    }

    @SuppressWarnings("all")
    public static boolean isVideo() {
        // These ids are chosen on their own and do not follow the family groups in appNameByAppId:
        // "217" is a voa id there but counts as video here, so with the current APP_ID this
        // returns true.
        switch (APP_ID) {
            case "213":
            case "217":
            case "229":
            case "255":
                return true;
            default:
                return false;
        }
    }

    @SuppressWarnings("all")
    public static boolean isAudio() {
        // No id appears in both this list and isVideo's, so at most one of the two is true; for
        // "217" this returns false.
        switch (APP_ID) {
            case "201":
            case "212":
            case "221":
            case "215":
                return true;
            default:
                return false;
        }
    }

    @SuppressWarnings("all")
    public static boolean isBBC() {
        // Only "221" matches, although appNameByAppId maps five ids to "bbc"; isBBCOrSix also
        // accepts "215".
        return APP_ID.equals("221");
    }

    @SuppressWarnings("all")
    public static boolean isTopVideos() {
        return APP_ID.equals("255");
    }

    @SuppressWarnings("all")
    public static boolean isTed() {
        return APP_ID.equals("229");
    }

    @SuppressWarnings("all")
    public static boolean isBBCOrSix() {
        return APP_ID.equals("221")
                || APP_ID.equals("215");
    }
}
