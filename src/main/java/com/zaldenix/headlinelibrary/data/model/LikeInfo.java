/*
 * Like and agree summary for one item, with every field a string defaulting to "0". myagree is
 * read and written as a boolean through "1" and "0", and the MOD_ constants are fixed mode
 * strings.
 */
package com.zaldenix.headlinelibrary.data.model;

/**
 * 点赞记录对象
 */
public class LikeInfo {

    /**
     * 点赞记录
     * <pre>
     * {
     *   "AgreeCount":"4",
     *   "myagree":"1",
     *   "CommentCount":"4",
     *   "VoaId":"20170408154634651",
     *   "result":"1",
     *   "DisagreeCount":"0",
     *   "ReadCount":"148",
     *   "BonusCount":"4"
     * }
     * </pre>
     */
    public String AgreeCount = "0";
    public String BonusCount = "0";
    public String CommentCount = "0";
    public String myagree = "0";
    public String DisagreeCount = "0";
    public String VoaId = "0";
    public String ReadCount = "0";


    public boolean getMyAgree() {
        // Only the exact string "1" counts as agreed; null, "0" or any other value gives false.
        return "1".equals(myagree);
    }

    public void setMyAgree(boolean flag) {
        myagree = flag ? "1" : "0";
    }

    @Override
    public String toString() {
        // Includes only AgreeCount and myagree; the other counts are left out.
        return "LikeInfo{" +
                "AgreeCount='" + AgreeCount + '\'' +
                ", myagree='" + myagree + '\'' +
                '}';
    }

    public static final String MOD_AGREE = "agree";
    public static final String MOD_UNAGREE = "unagree";
    public static final String MOD_DISAGREE = "disagree";
}
