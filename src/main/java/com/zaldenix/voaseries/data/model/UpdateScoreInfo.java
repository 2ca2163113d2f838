/*
 * Holds the result of a score update, set once through the constructor: credit change, total
 * credit, days, money and a message.
 */
package com.zaldenix.voaseries.data.model;

public class UpdateScoreInfo {
    public int creditChange;
    public int totalCredit;
    public int days;
    public int money;
    public String message;

    public UpdateScoreInfo(int creditChange, int totalCredit, int days, int money, String message) {
        this.creditChange = creditChange;
        this.totalCredit = totalCredit;
        this.days = days;
        this.money = money;
        this.message = message;
    }
}
