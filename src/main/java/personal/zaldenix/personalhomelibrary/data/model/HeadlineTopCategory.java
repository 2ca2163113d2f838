/*
 * A Gson model for one news item's details, with alternate keys for its id, Chinese title and
 * creation time. Strings default to empty when a key is absent, but an explicit JSON null still
 * overwrites that default.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 一条新闻的详情（按 NewsIds 查询）
 */
public class HeadlineTopCategory {
    @SerializedName(value = "NewsId", alternate = {"Id", "id"})
    public int id;
    @SerializedName("Title")
    public String Title = "";
    @SerializedName(value = "TitleCn", alternate = {"Title_cn", "Title_Cn"})
    public String TitleCn = "";
    @SerializedName(value = "CreatTime", alternate = "CreateTime")
    public String CreatTime = "";
    @SerializedName("Pic")
    public String Pic = "";
    @SerializedName("Source")
    public String Source = "";

    /**
     * Turns a null Pic into an empty string, so image loading always gets a string.
     */
    public String getPic() {
        return Pic == null ? "" : Pic;
    }
}
