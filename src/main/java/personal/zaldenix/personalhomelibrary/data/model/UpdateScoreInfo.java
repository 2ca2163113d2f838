/*
 * Plain data carrier grouping four public int values, all set at once by its one constructor.
 */
package personal.zaldenix.personalhomelibrary.data.model;

public class UpdateScoreInfo {
    public int days;
    public int creditChange;
    public int totalCredit;
    public int money;

    /**
     * The argument order differs from the field order: days comes third, after totalCredit.
     */
    public UpdateScoreInfo(int creditChange, int totalCredit, int days, int money) {
        this.creditChange = creditChange;
        this.totalCredit = totalCredit;
        this.days = days;
        this.money = money;
    }
}
