/*
 * Holds one page of a user's speech recordings: the paging numbers plus a list of SpeechListBean.
 * Each bean is read from JSON, and its Shareable getters combine the recording's full url with the
 * plain fields titleVoa, titleCn, description and imgsrc. getShuoShuoUrl turns a relative
 * recording path into a full url under VoaService.ENDPOINT.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.remote.VoaService;

/**
 * 我的配音/评测（口语）列表的一页
 */
public class SpeechStuff {
    /**
     * These fields have no SerializedName, so Gson matches JSON keys by the exact field names,
     * including capitals.
     */
    public String ResultCode;
    public int AddScore;
    public String Message;
    public int PageNumber;
    public int TotalPage;
    public int FirstPage;
    public int PrevPage;
    public int NextPage;
    public int LastPage;
    public int Counts;
    public List<SpeechListBean> data;

    /**
     * Builds a page in code. Gson does not call this constructor, because the class has no no-arg
     * constructor and Gson allocates it directly.
     */
    public SpeechStuff(String resultCode, int addScore, String message, int pageNumber, int totalPage,
                       int firstPage, int prevPage, int nextPage, int lastPage, int counts,
                       List<SpeechListBean> data) {
        this.ResultCode = resultCode;
        this.AddScore = addScore;
        this.Message = message;
        this.PageNumber = pageNumber;
        this.TotalPage = totalPage;
        this.FirstPage = firstPage;
        this.PrevPage = prevPage;
        this.NextPage = nextPage;
        this.LastPage = lastPage;
        this.Counts = counts;
        this.data = data;
    }

    /**
     * One recording. The bean has a no-arg constructor, so its field defaults survive Gson:
     * missing string keys read as empty, and agreeCount reads as "0". ImgSrc, image and Title stay
     * null when absent.
     */
    public static class SpeechListBean implements Shareable {
        @SerializedName("id")
        public String id = "";
        @SerializedName("Userid")
        public String Userid = "";
        @SerializedName("UserName")
        public String UserName = "";
        @SerializedName("ImgSrc")
        public String ImgSrc;
        @SerializedName("image")
        public String image;
        @SerializedName("Title")
        public String Title;
        @SerializedName("TopicId")
        public String TopicId = "";
        @SerializedName("TopicCategory")
        public String TopicCategory = "";
        @SerializedName("paraid")
        public String paraid = "";
        @SerializedName("IdIndex")
        public String IdIndex = "";
        @SerializedName("ShuoShuo")
        public String ShuoShuo = "";
        @SerializedName("ShuoShuoType")
        public String ShuoShuoType = "";
        @SerializedName("CreateDate")
        public String CreateDate = "";
        /**
         * Kept as a string, so any counting on it has to parse it first.
         */
        @SerializedName("agreeCount")
        public String agreeCount = "0";
        @SerializedName("score")
        public String score = "";

        /**
         * These fields have no SerializedName, and no JSON key here matches them. They stay null
         * or false unless a caller sets them, and the share getters below read them.
         */
        public boolean isAudioCommentPlaying;
        public String titleVoa;
        public String titleCn;
        public String description;
        public String imgsrc;

        public String getId() {
            return id;
        }

        public String getUserid() {
            return Userid;
        }

        public void setUserid(String userid) {
            this.Userid = userid;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            this.UserName = userName;
        }

        public String getTitle() {
            return Title;
        }

        /**
         * The accessor is spelled Topicid, though the field is TopicId.
         */
        public String getTopicid() {
            return TopicId;
        }

        public void setTopicid(String topicId) {
            this.TopicId = topicId;
        }

        public String getTopicCategory() {
            return TopicCategory;
        }

        public String getParaid() {
            return paraid;
        }

        public String getIdIndex() {
            return IdIndex;
        }

        public String getShuoShuoType() {
            return ShuoShuoType;
        }

        /**
         * 录音的播放地址：服务器给的是相对路径时补上音频主机
         */
        public String getShuoShuoUrl() {
            // A relative path such as "x.amr" becomes ENDPOINT + "voa/x.amr". A value starting
            // with http, which includes https, is returned as is, and so is null.
            if (ShuoShuo != null && !ShuoShuo.startsWith("http")) {
                return VoaService.ENDPOINT + "voa/" + ShuoShuo;
            }
            return ShuoShuo;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public String getAgreeCount() {
            return agreeCount;
        }

        public void setAgreeCount(String agreeCount) {
            this.agreeCount = agreeCount;
        }

        public String getScore() {
            return score;
        }

        // 分享前由列表把 titleVoa、titleCn、description、imgsrc 填成所属文章的内容

        @Override
        public String getShareImageUrl() {
            // The share image comes from imgsrc, not from the ImgSrc or image values parsed from
            // JSON.
            return imgsrc;
        }

        @Override
        public String getShareAudioUrl() {
            // The shared audio and the shared link are both the recording's full url.
            return getShuoShuoUrl();
        }

        @Override
        public String getShareTitle() {
            return titleCn;
        }

        @Override
        public String getShareLongText() {
            return description;
        }

        @Override
        public String getShareShortText() {
            // The short text is titleVoa and the long text is description.
            return titleVoa;
        }

        @Override
        public String getShareUrl(String appName) {
            // appName is ignored, so every app gets the same link.
            return getShuoShuoUrl();
        }
    }
}
