/*
 * Chat list response read by Gson. parse turns it into an RxJava Single that emits the MessageUser
 * list on success and fails otherwise. Each MessageUser is one conversation entry. getImage
 * chooses its avatar from the flag, the current user id from PersonalManager, and UserUtil.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.utils.UserUtil;

public class ChatListBean implements SingleParser<List<ChatListBean.MessageUser>> {
    @SerializedName("total")
    public int total;
    @SerializedName("data")
    public List<MessageUser> data;
    @SerializedName("result")
    public int result;

    /**
     * Only result 1 counts as success, and a null data list is then replaced by an empty list so
     * subscribers never receive null. Any other result, such as 0, emits an error with a fixed
     * message.
     */
    @Override
    public Single<List<MessageUser>> parse() {
        if (result == 1) {
            if (data == null) {
                data = new ArrayList<>();
            }
            return Single.just(data);
        } else {
            return Single.error(new Throwable("request fail."));
        }
    }

    public static class MessageUser {

        @SerializedName("latitude")
        public Object latitude;
        @SerializedName("reason")
        public String reason;
        @SerializedName("newflg")
        public int newflg;
        @SerializedName("fromustats")
        public String fromUStats;
        @SerializedName("groupdesc")
        public String groupDesc;
        @SerializedName("grouptype")
        public String groupType;
        @SerializedName("grouptitle")
        public String groupTitle;
        @SerializedName("longitude")
        public Object longitude;
        @SerializedName("groupimage")
        public String groupImage;
        @SerializedName("atflg")
        public int atFlag;
        @SerializedName("flag")
        public String flag;
        @SerializedName("to_groupid")
        public int toGroupid;
        @SerializedName("groupid")
        public int groupId;
        /**
         * The updatetime key is stored in the field named dateline.
         */
        @SerializedName("updatetime")
        public long dateline;
        @SerializedName("topic_idtype")
        public String topicIdtype;
        @SerializedName("url")
        public Object url;
        @SerializedName("types")
        public int types;
        @SerializedName("videourl")
        public Object videourl;
        @SerializedName("to_uid")
        public int toUid;
        @SerializedName("from_uid")
        public int fromUid;
        @SerializedName("id")
        public int id;
        @SerializedName("fromuname")
        public String fromUName;
        @SerializedName("note")
        public String note;
        @SerializedName("type")
        public int type;
        @SerializedName("topic_idindex")
        public int topicIdindex;
        @SerializedName("imageurl")
        public String imageurl;
        @SerializedName("topic_id")
        public int topicId;
        @SerializedName("fromuimage")
        public String fromImage;
        @SerializedName("userid")
        public int userId;

        public String userName;
        public boolean isShowNew;

        // 会话图像：私聊取对方头像，系统消息用本地图，其余用群图像
        public String getImage() {
            // flag must not be null, or equals throws NullPointerException. Values other than
            // "two" and "system" use groupImage.
            if (flag.equals("two")) {
                // Uses toUid unless it is 0 or the current user, and fromUid otherwise. For
                // example, with current user 5, toUid 5 and fromUid 9, user 9's image is shown.
                return UserUtil.getUserImage(toUid != 0 && toUid != PersonalManager.getInstance().getUserId() ? toUid : fromUid);
            } else if (flag.equals("system")) {
                // Returns the fixed marker "Drawable" instead of an address.
                return "Drawable";
            } else {
                return groupImage;
            }
        }
    }
}
