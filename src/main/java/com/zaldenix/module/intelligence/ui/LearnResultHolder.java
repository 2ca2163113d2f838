/*
 * Holds the figures shown at the top of the learning result screen. Total time and time rank come
 * from one server response. For each of five modes, numbered 0 to 4, it stores a study time, word
 * count, sentence count and article count as strings. The numeric suffix of each field is the mode
 * number the activity selects: 1 listen, 2 speak, 3 read, 4 write, 0 other.
 */
package com.zaldenix.module.intelligence.ui;

class LearnResultHolder {
    int totalTime;
    int timeRank;

    void setRankInfo(int totalTime, int timeRank) {
        this.totalTime = totalTime;
        this.timeRank = timeRank;
    }


    String studyTime_0;
    String studyTime_1;
    String studyTime_2;
    String studyTime_3;
    String studyTime_4;
    String wordSum_0;
    String wordSum_1;
    String wordSum_2;
    String wordSum_3;
    String wordSum_4;
    String sentenceSum_0;
    String sentenceSum_1;
    String sentenceSum_2;
    String sentenceSum_3;
    String sentenceSum_4;
    String articleSum_0;
    String articleSum_1;
    String articleSum_2;
    String articleSum_3;
    String articleSum_4;

    /**
     * Arguments are grouped by mode (time, word, sentence and article for mode 0, then mode 1 and
     * so on), while the assignments below are grouped by statistic; callers must keep this
     * argument order.
     */
    void setResultInfo(String time_0, String word_0, String sent_0, String art_0,
                       String time_1, String word_1, String sent_1, String art_1,
                       String time_2, String word_2, String sent_2, String art_2,
                       String time_3, String word_3, String sent_3, String art_3,
                       String time_4, String word_4, String sent_4, String art_4) {
        studyTime_0 = time_0;
        studyTime_1 = time_1;
        studyTime_2 = time_2;
        studyTime_3 = time_3;
        studyTime_4 = time_4;
        wordSum_0 = word_0;
        wordSum_1 = word_1;
        wordSum_2 = word_2;
        wordSum_3 = word_3;
        wordSum_4 = word_4;
        sentenceSum_0 = sent_0;
        sentenceSum_1 = sent_1;
        sentenceSum_2 = sent_2;
        sentenceSum_3 = sent_3;
        sentenceSum_4 = sent_4;
        articleSum_0 = art_0;
        articleSum_1 = art_1;
        articleSum_2 = art_2;
        articleSum_3 = art_3;
        articleSum_4 = art_4;
    }
}
