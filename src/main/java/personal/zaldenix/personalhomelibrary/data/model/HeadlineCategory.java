/*
 * A Gson model for one article in a category list. Alternate names let one class read the id,
 * Chinese title and creation time from responses that spell these keys differently. String fields
 * default to empty, and getPic and getTime also map a JSON null to empty.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 分类文章列表的一项（各类文章的标题接口与新闻列表共用）
 */
public class HeadlineCategory {
    /**
     * Any of VoaId, BbcId, Id or id fills id. When a response has several of them, Gson keeps the
     * last one read.
     */
    @SerializedName(value = "VoaId", alternate = {"BbcId", "Id", "id"})
    public int id;
    @SerializedName("NewsId")
    public int NewsId;
    @SerializedName("Title")
    public String Title = "";
    @SerializedName(value = "TitleCn", alternate = {"Title_cn", "Title_Cn"})
    public String TitleCn = "";
    @SerializedName("DescCn")
    public String DescCn = "";
    @SerializedName("Pic")
    public String Pic = "";
    @SerializedName("ReadCount")
    public String ReadCount = "";
    /**
     * Both the CreatTime and CreateTime spellings are accepted.
     */
    @SerializedName(value = "CreatTime", alternate = "CreateTime")
    public String CreatTime = "";

    public String getPic() {
        return Pic == null ? "" : Pic;
    }

    /**
     * 只取日期部分，"2019-05-06 12:00:00" 显示为 "2019-05-06"
     */
    public String getTime() {
        if (CreatTime == null) return "";
        // Cuts at the first space. With no space, or a space at index 0, the string is returned
        // whole.
        int blank = CreatTime.indexOf(' ');
        return blank > 0 ? CreatTime.substring(0, blank) : CreatTime;
    }
}
