/*
 * Maps a content category to the topic key used for comment and speech requests; unlisted
 * categories fall back to "voa", and a null category throws NullPointerException.
 */
package personal.iyuba.personalhomelibrary.utils;

public class TopicUtils {
    /**
     * Some keys are renamed, such as "news" to "cmsnews" and "voavideo" to "csvoa"; the cet, jlpt,
     * "biaori" and "concept" cases pass through unchanged, and "meiyu" gives "voa".
     */
    public static String getCommentTopic(String category) {
        String topic;
        switch (category) {
            case "csvoa":
            case "voavideo":
                topic = "csvoa";
                break;
            case "news":
                topic = "cmsnews";
                break;
            case "ted":
                topic = "ted";
                break;
            case "bbc":
            case "bbcwordvideo":
                topic = "bbc";
                break;
            case "topvideos":
                topic = "topvideos";
                break;
            case "cet4":
            case "cet6":
            case "biaori":
            case "jlpt1":
            case "jlpt2":
            case "jlpt3":
            case "jlpt1simple":
            case "jlpt2simple":
            case "jlpt3simple":
            case "concept":
                topic = category;
                break;
            default:
                topic = "voa";
                break;
        }
        return topic;
    }


    /**
     * Only "ted" and the two BBC keys differ here; every other category, including "csvoa",
     * becomes "voa".
     */
    public static String getSpeechTopic(String category) {
        String topic;
        switch (category) {
            case "ted":
                topic = "ted";
                break;
            case "bbc":
            case "bbcwordvideo":
                topic = "bbc";
                break;
            default:
                topic = "voa";
                break;
        }
        return topic;
    }
}
