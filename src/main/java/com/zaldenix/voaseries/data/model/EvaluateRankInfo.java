/*
 * Plain holder for a user's evaluation rank, the number of ranked entries, and the average score.
 */
package com.zaldenix.voaseries.data.model;

public class EvaluateRankInfo {
    public int rank;
    public int total;
    public int average;

    public EvaluateRankInfo(int rank, int total, int average) {
        this.rank = rank;
        this.total = total;
        this.average = average;
    }

    /**
     * Debug text listing all three values.
     */
    @Override
    public String toString() {
        return "EvaluateRankInfo{" +
                "rank=" + rank +
                ", total=" + total +
                ", average=" + average +
                '}';
    }
}
