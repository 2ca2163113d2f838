/*
 * Holds the five per-tab word counts from the result request, matching modes 0 to 4, and sums them
 * for the total shown at the top of the result screen.
 */
package com.zaldenix.module.intelligence.ui;

public class WordResultHolder {
    int wordSum_0;// 其他
    int wordSum_1;// 听
    int wordSum_2;// 说
    int wordSum_3;// 读
    int wordSum_4;// 写

    public WordResultHolder(int wordSum_0, int wordSum_1, int wordSum_2, int wordSum_3, int wordSum_4) {
        this.wordSum_0 = wordSum_0;
        this.wordSum_1 = wordSum_1;
        this.wordSum_2 = wordSum_2;
        this.wordSum_3 = wordSum_3;
        this.wordSum_4 = wordSum_4;
    }

    public int getTotalSum() {
        return wordSum_0 + wordSum_1 + wordSum_2 + wordSum_3 + wordSum_4;
    }
}
