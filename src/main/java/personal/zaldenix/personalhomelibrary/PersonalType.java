/*
 * Maps content category keys to server topic names and group names, and sorts a category into
 * article/video content or exam material. getCommonTopic, isArtType and isExam take the category
 * as an argument, while getGroupType reads the current category from the PersonalManager
 * singleton. All methods switch on strings, so a null argument throws NullPointerException and an
 * unknown key falls to the default branch.
 */
package personal.zaldenix.personalhomelibrary;

import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

public class PersonalType {

    public static final String NCE = "concept";

    public static final String CET4 = "cet4";

    public static final String CET6 = "cet6";

    public static final String VOA = "voa";

    public static final String BBC = "bbc";

    public static final String CSVOA = "csvoa";

    public static final String NEWS = "news";

    public static final String SONG = "song";

    /**
     * 获取对应的 topic.
     */
    public static String getCommonTopic(String type) {
        // Unlisted keys fall back to voa, including exam keys: getCommonTopic("news") returns
        // cmsnews, while getCommonTopic("cet4") returns voa.
        String topic;
        switch (type) {
            case NEWS:
                topic = "cmsnews";
                break;
            case BBC:
            // bbcwordvideo shares the bbc topic, just as voavideo shares csvoa below.
            case BBCWORDVIDEO:
                topic = "bbc";
                break;
            case VOA:
                topic = "voa";
                break;
            case CSVOA:
            case VOAVIDEO:
                topic = "csvoa";
                break;
            case TED:
                topic = "ted";
                break;
            case TOPVIDEOS:
                topic = "topvideos";
                break;
            default:
                topic = "voa";
                break;
        }
        return topic;
    }

    public static final String BIAORI = "biaori";

    public static final String JAPANVIDEOS = "japanvideos";

    public static final String N1 = "jlpt1";

    public static final String N2 = "jlpt2";

    public static final String N3 = "jlpt3";

    public static final String N1SIMPLE = "jlpt1simple";

    public static final String N2SIMPLE = "jlpt2simple";

    public static final String N3SIMPLE = "jlpt3simple";

    // 视频系列.

    public static final String VOAVIDEO = "voavideo";

    public static final String BBCWORDVIDEO = "bbcwordvideo";

    public static final String TED = "ted";

    public static final String TOPVIDEOS = "topvideos";

    // 其他.

    public static final String MEIYU = "meiyu";

    // 文章系列.

    public static boolean isArtType(String type) {
        // Every category constant in this class returns true from exactly one of isArtType and
        // isExam; song, meiyu and japanvideos count as article types here.
        switch (type) {
            case VOA:
            case CSVOA:
            case BBC:
            case BBCWORDVIDEO:
            case NEWS:
            case SONG:
            case VOAVIDEO:
            case TED:
            case TOPVIDEOS:
            case JAPANVIDEOS:
            case MEIYU:
                return true;
            default:
                return false;
        }
    }

    public static boolean isExam(String type) {
        switch (type) {
            case CET4:
            case CET6:
            case BIAORI:
            case N1:
            case N2:
            case N3:
            case N1SIMPLE:
            case N2SIMPLE:
            case N3SIMPLE:
            case NCE:
                return true;
            default:
                return false;
        }
    }

    public static String getGroupType() {
        // categoryType is read anew on each call; the seven Japanese exam keys all collapse to jp,
        // NCE maps to newconcept, and other keys such as cet4 or voavideo get the default group
        // string.
        switch (PersonalManager.getInstance().categoryType) {
            case NCE:
                return "newconcept";
            case VOA:
                return "voa";
            case CSVOA:
                return "csvoa";
            case BIAORI:
            case N1:
            case N2:
            case N3:
            case N1SIMPLE:
            case N2SIMPLE:
            case N3SIMPLE:
                return "jp";
            case BBC:
                return "bbc";
            case NEWS:
                return "headline";
            case TED:
                return "ted";
            case SONG:
                return "music";
            default:
                return "zaldenix";
        }
    }
}
