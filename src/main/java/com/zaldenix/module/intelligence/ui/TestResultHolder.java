/*
 * Carries the summary built by TestResultPresenter.init to the activity: counts, rate and ranks
 * from one response, plus per-skill totals and scores from another. The suffixes 0 to 4 match the
 * mode values the activity uses, with 0 for other.
 */
package com.zaldenix.module.intelligence.ui;

class TestResultHolder {

    int testCount;
    int testRank;
    double rate;
    int rateRank;
    String testSum_0;
    String testSum_1;
    String testSum_2;
    String testSum_3;
    String testSum_4;

    String score_0;
    String score_1;
    String score_2;
    String score_3;
    String score_4;

    void setRankInfo(int testCount, int testRank, double rate, int rateRank) {
        this.testCount = testCount;
        this.testRank = testRank;
        this.rate = rate;
        this.rateRank = rateRank;
    }

    /**
     * Values stay as the strings the response provided; the activity only inserts them into
     * formatted resources.
     */
    void setresultInfo(String sum_0, String sum_1, String sum_2, String sum_3, String sum_4,
                               String score_0, String score_1, String score_2, String score_3, String score_4) {
        this.testSum_0 = sum_0;
        this.testSum_1 = sum_1;
        this.testSum_2 = sum_2;
        this.testSum_3 = sum_3;
        this.testSum_4 = sum_4;
        this.score_0 = score_0;
        this.score_1 = score_1;
        this.score_2 = score_2;
        this.score_3 = score_3;
        this.score_4 = score_4;
    }
}
