/*
 * Builds Chinese display titles for speech records from an app id and a topic id. The app id
 * selects how the topic id is cut up: arithmetic on the number for concept, and fixed character
 * slices for the cet, biaori and jlpt ids. initArticleName gives the longer article label and
 * getArtTitle a shorter title. In both, slicing or parsing errors are caught and printed, which
 * leaves an empty string.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.text.TextUtils;

public class ResetSpeechStuff {
    /**
     * "concept" -> 全部内容是小文章
     * "cet4" "cet6" ->CET4/CET6题目： 非/全 TEXT， 选择题部分 TOPIC形式
     * "jlpt1simple" "jlpt1" "jlpt2simple" "jlpt2" "jlpt3simple" "jlpt3"-> JPT题目： 非/全 TEXT， 选择题部分 TOPIC形式
     * "biaori" ->BIAORI： 非/全 TEXT
     */
    public static String initArticleName(String appId, SpeechStuff.SpeechListBean dataBean) {
        // The result stays empty whenever a branch throws before assigning, such as for a topic id
        // that is too short or not numeric.
        String ss = "";
        switch (appId) {
            case "concept":
                try {
                    String topicId = dataBean.getTopicid();
                    String usOrUk = "美";
                    int bookId = 0;
                    int concept = 0;
                    if (!(TextUtils.isEmpty(topicId))) {
                        // Ids of 10000 or more carry the 英 label: 10010 gives book 10010/10000 = 1
                        // and lesson (10010/10)%1000 = 1. Ids below 1000 are book 1, so 15 is
                        // lesson 15. Others split at the thousands, so 2005 is book 2, lesson 5.
                        // An empty id leaves book 0, lesson 0.
                        int topicID = (Integer.valueOf(topicId));
                        if (topicID / 10000 > 0) {
                            //英音
                            usOrUk = "英";
                            bookId = topicID / 10000;
                            concept = ((topicID / 10) % 1000);
                        } else if (topicID < 1000) {
                            bookId = 1;
                            concept = (topicID % 1000);
                        } else {
                            usOrUk = "美";
                            bookId = topicID / 1000;
                            concept = (topicID % 1000);
                        }
                    }
                    ss = "来自文章：新概念英语-第" + bookId + "册-第" + concept + "课（" + usOrUk + "）";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "cet4":
            case "cet6":
                try {
                    String topicId = dataBean.getTopicid();
                    // Characters 0-3 and 4-5 become the year and month parts, characters 6-7 are
                    // skipped, and the rest is the set number; paraid picks the Section letter.
                    ss = topicId.substring(0, 4) + "年" + topicId.substring(4, 6) + "月" + "第" +
                            topicId.substring(8, topicId.length()) + "套题" +
                            "Section " + getABC(dataBean.getParaid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "biaori":
                try {
                    String topicId = dataBean.getTopicid();
                    //初级，高级...
                    //前4位
                    String startWithLevel = topicId.substring(0, 4);
                    //后面三位
                    String endTopic = topicId.substring(4, 7);
                    // parseInt drops leading zeros, so "3333012" gives level code 3333 and lesson
                    // 12, read as "新标日-初级-第12课".
                    int endint = Integer.parseInt(endTopic);
                    ss = "新标日-" + getBiaoRiLevel(startWithLevel) + "-第" + endint + "课";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "jlpt1":
            case "jlpt1simple":
            case "jlpt2":
            case "jlpt2simple":
            case "jlpt3":
            case "jlpt3simple":
                try {
                    String topicId = dataBean.getTopicid();
                    ss = (topicId.substring(0, 4) + "年" + topicId.substring(4, 6)
                            + "月" + "试题");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Any other app id falls back to the bean's title.
                ss = "查看原文: " + dataBean.getTitle();
                break;
        }
        return ss;
    }

    /**
     * 获取模式Mode下的中文题目名称
     */
    public static String getArtTitle(String appId, String topicId) {
        // Returns fixed messages for an empty or "0" topic id before looking at appId; an unknown
        // appId is returned as the title itself.
        String ss = "";
        if (TextUtils.isEmpty(topicId)) {
            return "空的topicId";
        }
        if (topicId.equals("0")) {
            return "topicId为0";
        }
        switch (appId) {
            case "concept":
                String usOrUk = "美";
                int bookId = 0;
                int concept = 0;
                try {
                    if (!(TextUtils.isEmpty(topicId))) {
                        int topicID = (Integer.parseInt(topicId));
                        if (topicID / 10000 > 0) {
                            //英音
                            usOrUk = "英";
                            bookId = topicID / 10000;
                            concept = ((topicID / 10) % 1000);
                        } else if (topicID < 1000) {
                            bookId = 1;
                            concept = (topicID % 1000);
                        } else {
                            usOrUk = "美";
                            bookId = topicID / 1000;
                            concept = (topicID % 1000);
                        }
                    }
                    ss = "第" + bookId + "册" + "第" + concept + "课（" + usOrUk + "）";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "cet4":
            case "cet6":
                try {
                    ss = topicId.substring(0, 4) + "年" + topicId.substring(4, 6)
                            + "月" + "第" + topicId.substring(8, topicId.length()) + "套题";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "biaori":
                try {
                    //初级，高级...
                    //前4位
                    String startWithLevel = topicId.substring(0, 4);
                    //后面三位
                    String endTopic = topicId.substring(4, 7);
                    int endint = Integer.parseInt(endTopic);
                    ss = "新标日" + getBiaoRiLevel(startWithLevel)
                            + "第" + endint + "课";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "jlpt1":
            case "jlpt1simple":
            case "jlpt2":
            case "jlpt2simple":
            case "jlpt3":
            case "jlpt3simple":
                // ss is still empty here, so getJPTitle returns just the year-month text, or empty
                // if slicing fails.
                ss = getJPTitle(ss, topicId);
                break;
            default:
                ss = appId;
                break;
        }
        return ss;
    }

    private static String getJPTitle(String ss, String topicId) {
        try {
            ss = (ss + topicId.substring(0, 4) + "年" + topicId.substring(4, 6)
                    + "月" + "试题");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ss;
    }

    /**
     * Wraps the topic id in a new bean with nothing else set, so the cet Section letter and the
     * default-branch title come from whatever the new bean holds by default.
     */
    public static String initArticleName(String appId, String topicId) {
        SpeechStuff.SpeechListBean bean = new SpeechStuff.SpeechListBean();
        bean.setTopicid(topicId);
        return initArticleName(appId, bean);
    }

    private static String getABC(String initParaId) {
        // Maps paraid "1", "2" and "3" to A, B and C; any other value also gives A.
        switch (initParaId) {
            case "1":
                return "A";
            case "2":
                return "B";
            case "3":
                return "C";
            default:
                return "A";
        }
    }

    private static String getBiaoRiLevel(String startWithLevel) {
        // Reads the level code from the first four characters; an unknown code gets the same label
        // as "3333".
        switch (startWithLevel) {
            case "1111":
                return "高级";
            case "2222":
                return "中级";
            case "3333":
                return "初级";
        }
        return "初级";
    }
}
