/*
 * Summary figures with total as a string and avg and rankNum as ints. The constructor sets all
 * three for local building.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

public class SummaryEvaluate {
    @SerializedName("total")
    public String total;
    @SerializedName("avg")
    public int avg;
    @SerializedName("rankNum")
    public int rankNum;

    public SummaryEvaluate(String total, int avg, int rankNum) {
        this.total = total;
        this.avg = avg;
        this.rankNum = rankNum;
    }
}
