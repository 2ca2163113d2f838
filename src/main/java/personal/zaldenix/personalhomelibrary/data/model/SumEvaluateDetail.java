package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

/**
 {
 id	评测id
 newsid	评测文章
 newstype		文章类型
 idindex	属性索引
 score	评测分数0-100
 sentence	句子详情json串 （useridmark=true时有，否则返回""）
 createTime	 评测创建时间
 }
 */
public class SumEvaluateDetail {


    /**
     * id : 431652
     * newsid : 10000
     * newstype : 0
     * idindex : 40
     * score : 100
     * sentence :
     * createTime : 1528161918
     */
    @SerializedName("id")
    public int id;
    @SerializedName("newsid")
    public String newsId;
    @SerializedName("newstype")
    public String newsType;
    @SerializedName("idindex")
    public int idIndex;
    @SerializedName("score")
    public int score;
    @SerializedName("sentence")
    public String sentence;
    @SerializedName("createTime")
    public String createTime;
}
