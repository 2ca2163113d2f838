/*
 * Event bundling five int values: time, words, newWords, credit and endFlag. The single
 * constructor sets them together, and they stay public afterwards.
 */
package com.zaldenix.voaseries.event;

public class StudyAccomplishEvent {
    public int time;
    public int words;
    public int newWords;
    public int credit;
    public int endFlag;

    public StudyAccomplishEvent(int time, int words, int newWords, int credit, int endFlag) {
        this.time = time;
        this.words = words;
        this.newWords = newWords;
        this.credit = credit;
        this.endFlag = endFlag;
    }
}
