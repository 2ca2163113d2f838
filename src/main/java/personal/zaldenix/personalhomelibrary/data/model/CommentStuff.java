/*
 * Holds one page of comment results: a result code, paging counters and a list of CommentDataBean
 * entries. Each CommentDataBean is one comment that implements Shareable. Its audio address, share
 * link, title and text all branch on PersonalManager's categoryType. "concept" takes the
 * fixed-text path, and any other value builds text from AppName, UserName, Title and TopicId.
 * getBackList turns the untyped backList field into BackBean replies.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.utils.TopicUtils;

public class CommentStuff {

    public String ResultCode;
    public int ShuoShuodId;
    public int AddScore;
    public String FilePath;
    public String Message;
    public int PageNumber;
    public int TotalPage;
    public int FirstPage;
    public int PrevPage;
    public int NextPage;
    public int LastPage;
    public int Counts;
    public int starCounts;
    public List<?> Self;

    private List<CommentDataBean> data;

    public List<CommentDataBean> getData() {
        return data;
    }

    public void setData(List<CommentDataBean> data) {
        this.data = data;
    }

    /**
     * Sets every field except Self, which stays null.
     */
    public CommentStuff(String ResultCode, int ShuoShuodId, int AddScore, String FilePath,
                        String Message, int PageNumber, int TotalPage, int FirstPage,
                        int PrevPage, int NextPage, int LastPage, int Counts,int starCounts, List<CommentDataBean> data) {
        this.ResultCode = ResultCode;
        this.ShuoShuodId = ShuoShuodId;
        this.AddScore = AddScore;
        this.FilePath = FilePath;
        this.Message = Message;
        this.PageNumber = PageNumber;
        this.TotalPage = TotalPage;
        this.FirstPage = FirstPage;
        this.PrevPage = PrevPage;
        this.NextPage = NextPage;
        this.LastPage = LastPage;
        this.Counts = Counts;
        this.starCounts = starCounts;
        this.data = data;
    }

    /**
     * A reply under a comment. getBackList fills only UserName, ShuoShuo, id, vip and CreateDate,
     * leaving the other fields at their defaults.
     */
    public static class BackBean {

        public String UserName;
        public String ShuoShuo;
        public String id;
        public String vip;
        public String CreateDate;

        public String agreeCount;
        public String ImgSrc;
        public String senChinese;
        public boolean isChinese;
        public int star;
        public int backId;
        public String ShuoShuoType;
        public int starCounts;
        public int Userid;
    }

    public static class CommentDataBean implements Shareable {

        @SerializedName("UserName")
        private String UserName;
        @SerializedName("TopicId")
        public int TopicId;
        @SerializedName("Title")
        public String Title;
        @SerializedName("Image")
        private String titleImage;
        /**
         * imgsrc, titleVoa and titleCn start as "" rather than null, so reading them before they
         * are set gives empty text.
         */
        public String imgsrc = "";
        public String titleVoa = "";
        public String titleCn = "";
        public String getTitleImage() {
            return titleImage;
        }

        @SerializedName("ImgSrc")
        private String ImgSrc;

        public String getImgSrc() {
            return ImgSrc;
        }

        @SerializedName("ShuoShuo")
        private String ShuoShuo;
        @SerializedName("Userid")
        private String Userid;
        @SerializedName("CreateDate")
        private String CreateDate;
        @SerializedName("agreeCount")
        private String agreeCount;
        @SerializedName("backId")
        public int backId;
        @SerializedName("id")
        public String id;
        @SerializedName("vip")
        private String vip;
        @SerializedName("againstCount")
        public String againstCount;
        @SerializedName("star")
        private int star;
        @SerializedName("ShuoShuoType")
        public String ShuoShuoType;


        /**
         * Kept untyped; getBackList converts it into BackBean objects on every call.
         */
        @SerializedName("backList")
        private Object backList;

        public boolean isChinese;
        public String senChinese;
        public String category;
        public String description = "";
        public boolean isAudioCommentPlaying;

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getShuoShuo() {
            return ShuoShuo;
        }

        public void setShuoShuo(String ShuoShuo) {
            this.ShuoShuo = ShuoShuo;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public String getUserid() {
            return Userid;
        }

        public void setUserid(String Userid) {
            this.Userid = Userid;
        }

        public String getAgreeCount() {
            return agreeCount;
        }

        public void setAgreeCount(String agreeCount) {
            this.agreeCount = agreeCount;
        }

        public int getTopicId() {
            return TopicId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        // 评论音频的播放地址，仅新概念类型有
        public String getShuoShuoUrl() {
            // categoryType must be non-null. With "concept", the stored ShuoShuo path is appended
            // to a fixed base. Otherwise a fixed message text is returned, so the result is a
            // playable address only in the concept case.
            if (PersonalManager.getInstance().categoryType.equals("concept")) {
                return "http://daxue.zaldenix.cn/appApi/" + ShuoShuo;
            } else {
                return "不是新概念类型！，没有播放地址！";
            }
        }

        /**
         * Builds a new list on each call and never returns null.
         */
        public List<BackBean> getBackList() {
            List<BackBean> backBeanList = new ArrayList<>();
            List<BackBean> list = new ArrayList<>();
            try {
                // The cast is unchecked. Gson fills an Object field from a JSON array as a list of
                // maps, not BackBean objects, so the elements are read back through org.json
                // below. A value that is not a list throws ClassCastException, which is logged,
                // leaving list empty.
                list = (List<BackBean>) backList;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null or empty input skips conversion and yields an empty result.
            if (list == null || list.isEmpty()) {

            } else {
                try {
                    // Wrapping the list turns each map element into a JSONObject. A missing key
                    // makes getString throw, and the catch keeps the replies added before the
                    // failing one.
                    JSONArray jsonArray = new JSONArray(list);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BackBean backBean = new BackBean();
                        backBean.UserName = jsonObject.getString("UserName");
                        backBean.ShuoShuo = jsonObject.getString("ShuoShuo");
                        backBean.id = jsonObject.getString("id");
                        backBean.vip = jsonObject.getString("vip");
                        backBean.CreateDate = jsonObject.getString("CreateDate");
                        backBeanList.add(backBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return backBeanList;
        }

        @Override
        public String getShareUrl(String appName) {
            // The appName argument is not read in either branch. For "concept", a fixed share page
            // is returned. Otherwise the link is the news page with its type from
            // TopicUtils.getCommentTopic(categoryType) and its id from TopicId, so TopicId 42 ends
            // the link with id=42.
            if (PersonalManager.getInstance().categoryType.equals("concept")) {
                return "http://voa.zaldenix.cn/voa/shareApp.jsp?appType=concept";
            } else{
                String appId = PersonalManager.getInstance().AppId;
                String appName1 = PersonalManager.getInstance().AppName;
                String playUrl = "http://voa.zaldenix.cn/voa/play.jsp?id=" + id + "&appid=" + appId + "&apptype=" + appName1 + "&addr=" + ShuoShuo;
                String topic = TopicUtils.getCommentTopic(PersonalManager.getInstance().categoryType);
                return "http://m.zaldenix.cn/news.html?type=" + topic + "&id=" + TopicId;
            }
        }

        @Override
        public String getShareImageUrl() {
            return ImgSrc;
        }

        @Override
        public String getShareAudioUrl() {
            return " ";
        }

        @Override
        public String getShareTitle() {
            String shareUserName = "[" + UserName + "]";
            if (PersonalManager.getInstance().checkUserLogin()) {
                shareUserName =  "[" + UserName + "]";
            }
            // For "concept", a fixed title is returned. Otherwise the title joins UserName, the
            // app name from PersonalManager and Title with fixed connectors.
            if (PersonalManager.getInstance().categoryType.equals("concept")) {
                return "爱语吧新概念英语";
            } else{
                return UserName + "在" + PersonalManager.getInstance().AppName + "阅读了" + Title;
            }
        }

        @Override
        public String getShareLongText() {
            // Long and short share texts are identical.
            return getShareShortText();
        }

        @Override
        public String getShareShortText() {
            // The concept branch names the article through ResetSpeechStuff.initArticleName with
            // TopicId as text, then appends a fixed download label and getShareUrl. The other
            // branch mentions the user and Title before the same label and link.
            if (PersonalManager.getInstance().categoryType.equals("concept")) {
                return ResetSpeechStuff.initArticleName("concept", String.valueOf(TopicId)) + " 下载地址:" + getShareUrl("");
            } else{
                return "@爱语吧 " + getUserName() + "阅读了" + Title + " 下载地址:" + getShareUrl(PersonalManager.getInstance().AppName);
            }
        }
    }
}
