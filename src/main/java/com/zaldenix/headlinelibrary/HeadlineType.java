/*
 * What each headline type key allows: audio types (song, csvoa, bbc, voa) and video types
 * (japanvideos, ted, bbcwordvideo, meiyu, voavideo, topvideos) have media to download and, except
 * song, sentences to evaluate; news is text only. getTopic folds a type into the topic the
 * evaluation and rank servers file it under.
 */
package com.zaldenix.headlinelibrary;

public class HeadlineType {

    public static boolean isAudio(String type) {
        if (type == null) return false;
        switch (type) {
            case "song":
            case "csvoa":
            case "bbc":
            case "voa":
                return true;
            default:
                return false;
        }
    }

    public static boolean isVideo(String type) {
        if (type == null) return false;
        switch (type) {
            case "japanvideos":
            case "ted":
            case "bbcwordvideo":
            case "meiyu":
            case "voavideo":
            case "topvideos":
                return true;
            default:
                return false;
        }
    }

    /**
     * A type whose titles, texts and records this library handles.
     */
    public static boolean isHeadline(String type) {
        return "news".equals(type) || isAudio(type) || isVideo(type);
    }

    public static boolean couldDownload(String type) {
        return isAudio(type) || isVideo(type);
    }

    public static boolean couldBeSaved(String type) {
        return isHeadline(type);
    }

    public static boolean couldCollect(String type) {
        return isHeadline(type);
    }

    public static boolean couldEvaluate(String type) {
        return couldDownload(type) && !"song".equals(type);
    }

    /**
     * Search keys of MSearchActivity: headline types plus the course kinds.
     */
    public static boolean couldSearch(String type) {
        if (type == null) return false;
        switch (type) {
            case "news":
            case "voa":
            case "bbc":
            case "ted":
            case "song":
            case "video":
            case "word":
            case "question":
            case "class":
                return true;
            default:
                return false;
        }
    }

    public static String getTopic(String type) {
        if (type == null) return "";
        switch (type) {
            case "csvoa":
            case "meiyu":
            case "topvideos":
            case "voa":
            case "voavideo":
                return "voa";
            case "bbc":
            case "bbcwordvideo":
                return "bbc";
            default:
                return type;
        }
    }

    public static int getHeadlineTypeNameId(String type) {
        switch (getTopic(type)) {
            case "voa":
            case "japanvideos":
                return R.string.headline_voa_literal;
            case "bbc":
                return R.string.headline_bbc_literal;
            case "ted":
                return R.string.headline_ted_literal;
            case "song":
                return R.string.headline_song_literal;
            case "smallvideos":
                return R.string.headline_type_smallvideo;
            case "class":
                return R.string.headline_type_class;
            case "news":
            default:
                return R.string.headline_news_literal;
        }
    }

    /**
     * The integer resource holding the category code a type's list starts on.
     */
    public static int getDefalutCategoryCodeId(String type) {
        switch (getTopic(type)) {
            case "news":
                return R.integer.headline_news_default_category;
            default:
                return R.integer.headline_default_category;
        }
    }
}
