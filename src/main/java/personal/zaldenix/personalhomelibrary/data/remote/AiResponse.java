/*
 * Groups Gson response holders for the chat-group, translation and study-evaluation calls declared
 * in AiService and AiServiceS. Each class that implements SingleParser turns its fields into an
 * RxJava Single through parse(), which is meant to run after Gson has filled the object. The
 * success test differs per class: a result string of "200", "1" or "success", an int result of 1
 * (GetMessage also takes 0), or a state of "success". On failure some classes emit an error Single
 * carrying "request fail.". Others still emit a value holding false, an error text or an empty
 * string, so callers must inspect that value.
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.GetGroup;
import personal.zaldenix.personalhomelibrary.data.model.GroupTitle;
import personal.zaldenix.personalhomelibrary.data.model.MemberBean;
import personal.zaldenix.personalhomelibrary.data.model.MessageBean;
import personal.zaldenix.personalhomelibrary.data.model.NickNameBean;
import personal.zaldenix.personalhomelibrary.data.model.NoticeBean;
import personal.zaldenix.personalhomelibrary.data.model.NotifyBean;
import personal.zaldenix.personalhomelibrary.data.model.ResultBean;
import personal.zaldenix.personalhomelibrary.data.model.SendMessageData;
import personal.zaldenix.personalhomelibrary.data.model.StudySummary;
import personal.zaldenix.personalhomelibrary.data.model.SumEvaluateDetail;

public interface AiResponse {

    /**
     * Emits the data list only when result is exactly "200"; TextUtils.isEmpty also covers a null
     * result. If the data key is missing, list stays null and Single.just throws a
     * NullPointerException, because RxJava 2 rejects null items.
     */
    class SumEvaDetail implements SingleParser<List<SumEvaluateDetail>> {

        @SerializedName("result")
        public String result;
        @SerializedName("data")
        public List<SumEvaluateDetail> list;

        @Override
        public Single<List<SumEvaluateDetail>> parse() {
            if (!TextUtils.isEmpty(result) && result.equals("200")) {
                return Single.just(list);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * Packs total, avg and rankNum into a StudySummary when result is "200"; any other result, or
     * none, becomes an error Single.
     */
    class SummaryEvaluate implements SingleParser<StudySummary> {

        @SerializedName("avg")
        public int avg;
        @SerializedName("total")
        public String total;
        @SerializedName("result")
        public String result;
        @SerializedName("rankNum")
        public int rankNum;

        @Override
        public Single<StudySummary> parse() {
            if (!TextUtils.isEmpty(result) && result.equals("200")) {
                return Single.just(new StudySummary(total, avg, rankNum));
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * On an int result of 1, emits only the toGroupid of the first data entry. An empty or missing
     * data list makes parse throw directly instead of returning an error Single.
     */
    class SendMessage implements SingleParser<Integer> {

        /**
         * type : GroupMessage
         * result : 1
         * data : [{"messageConsumerRevision":10,"messageType":"GROUP_MESSAGE","toGroupid":3,
         * "topicRevision":566,"messageRevision":1031,"messageDateline":1485930281},
         * {"messageConsumerRevision":11,"messageType":"GROUP_MESSAGE","toGroupid":9,
         * "topicRevision":578,"messageRevision":1042,"messageDateline":1485930388}]
         */

        @SerializedName("type")
        public String type;
        @SerializedName("result")
        public int result;
        @SerializedName("data")
        public List<SendMessageData> data;

        @Override
        public Single<Integer> parse() {
            if (result == 1) {
                return Single.just(data.get(0).toGroupid);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }

    }

    /**
     * Accepts result 1 or 0 and emits this object itself after normalising data.
     */
    class GetMessage implements SingleParser<GetMessage> {

        @SerializedName("result")
        public int result;
        @SerializedName("total")
        public int total;
        @SerializedName("errormsg")
        public String errorMsg;
        @SerializedName("userstats")
        public int userStats;
        @SerializedName("data")
        public List<MessageBean> data;
        @SerializedName("atids")
        public List<UserList> atIds;

        @Override
        public Single<GetMessage> parse() {
            if (result == 1 || result == 0) {
                // A null data list is replaced by an empty one, so subscribers never see null
                // here. When errormsg is present and is not the empty-query text, one placeholder
                // MessageBean carries that message and userstats, e.g. errormsg "X" with userstats
                // 2 gives one bean with errorMessage "X" and userStatus 2.
                if (data == null) {
                    data = new ArrayList<>();
                    if (errorMsg != null && !errorMsg.equals("查询为空")) {
                        MessageBean messageBean = new MessageBean();
                        messageBean.errorMessage = errorMsg;
                        messageBean.userStatus = userStats;
                        data.add(messageBean);
                    }
                } else if (data.size() > 0) {
                    // Copies the response-wide userstats into each message's userStatus, replacing
                    // any value it held.
                    for (MessageBean messageBean : data) {
                        messageBean.userStatus = userStats;
                    }
                }
                return Single.just(this);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }

    }

    /**
     * One entry of the atids list: a user's name and uid.
     */
    class UserList {
        @SerializedName("name")
        public String name;
        @SerializedName("uid")
        public int uId;
    }

    /**
     * Success here is the string "1"; groupList is emitted as is, so a missing gplist hits the
     * same null rejection in Single.just.
     */
    class GroupList implements SingleParser<List<GroupTitle>> {

        /**
         * result : 1
         * gpcount : 4
         * gplist : [{"groupid":1,"grouptitle":"维句 1群"},
         * {"groupid":2,"grouptitle":"FEISHOU"},{"groupid":3,"grouptitle":"FEISHOU"},
         * {"groupid":9,"grouptitle":"aghg"}]
         */

        @SerializedName("result")
        public String result;
        @SerializedName("gpcount")
        public int gpcount;
        @SerializedName("gplist")
        public List<GroupTitle> groupList;

        @Override
        public Single<List<GroupTitle>> parse() {
            if (!TextUtils.isEmpty(result) && result.equals("1")) {
                return Single.just(groupList);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * Emits only the first gpinfo entry when result is "1"; an empty list throws
     * IndexOutOfBoundsException from parse itself.
     */
    class GroupInfo implements SingleParser<GetGroup> {

        @SerializedName("result")
        public String result;
        @SerializedName("gpinfo")
        public List<GetGroup> groupInfo;

        @Override
        public Single<GetGroup> parse() {
            if (!TextUtils.isEmpty(result) && result.equals("1")) {
                return Single.just(groupInfo.get(0));
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }

    }

    /**
     * Never emits an error: only state "success" gives true, and a null or any other state gives
     * false. The confirm and quit-group calls in AiService both return this type.
     */
    class SetRequest implements SingleParser<Boolean> {

        /**
         * state : failed
         */

        @SerializedName("state")
        public String state;

        @Override
        public Single<Boolean> parse() {
            if (state != null && state.equals("success")) {
                return Single.just(true);
            } else {
                return Single.just(false);
            }
        }
    }

    /**
     * Always emits a NotifyBean. On success it copies state, userid, username, notifyflg and
     * groupid but not error. On failure only error is set, so callers tell the two cases apart by
     * state or error.
     */
    class editNotify implements SingleParser<NotifyBean> {

        @SerializedName("state")
        public String state;
        @SerializedName("userid")
        public String userId;
        @SerializedName("username")
        public String username;
        @SerializedName("notifyflg")
        public int notifyFlg;
        @SerializedName("groupid")
        public String groupId;
        @SerializedName("error")
        public String error;

        @Override
        public Single<NotifyBean> parse() {
            if (state != null && state.equals("success")) {
                NotifyBean notifyBean = new NotifyBean();
                notifyBean.state = state;
                notifyBean.userId = userId;
                notifyBean.username = username;
                notifyBean.notifyFlg = notifyFlg;
                notifyBean.groupId = groupId;
                return Single.just(notifyBean);
            } else {
                NotifyBean notifyBean = new NotifyBean();
                notifyBean.error = error;
                return Single.just(notifyBean);
            }

        }
    }

    /**
     * Works like editNotify, but the success branch also copies error; on failure the bean has
     * only error assigned.
     */
    class editNickName implements SingleParser<NickNameBean> {

        @SerializedName("state")
        public String state;
        @SerializedName("adminuid")
        public String adminuid;
        @SerializedName("adminname")
        public String adminname;
        @SerializedName("adminimage")
        public String adminimage;
        @SerializedName("grouptitle")
        public String grouptitle;
        @SerializedName("groupid")
        public String groupid;
        @SerializedName("groupimage")
        public String groupimage;
        @SerializedName("useruid")
        public String useruid;
        @SerializedName("error")
        public String error;

        @Override
        public Single<NickNameBean> parse() {
            if (state != null && state.equals("success")) {
                NickNameBean nickNameBean = new NickNameBean();
                nickNameBean.state = state;
                nickNameBean.adminuid = adminuid;
                nickNameBean.adminname = adminname;
                nickNameBean.adminimage = adminimage;
                nickNameBean.grouptitle = grouptitle;
                nickNameBean.groupid = groupid;
                nickNameBean.groupimage = groupimage;
                nickNameBean.useruid = useruid;
                nickNameBean.error = error;
                return Single.just(nickNameBean);
            } else {
                NickNameBean nickNameBean = new NickNameBean();
                nickNameBean.error = error;
                return Single.just(nickNameBean);
            }
        }
    }

    /**
     * True only for state "success", and parse ignores the other fields. Both the single-member
     * and the multi-member kick calls return this type.
     */
    class DeleteMember implements SingleParser<Boolean> {

        @SerializedName("adminid")
        public String adminid;
        @SerializedName("adminname")
        public String adminname;
        @SerializedName("groupname")
        public String groupname;
        @SerializedName("groupid")
        public String groupid;
        @SerializedName("state")
        public String state;
        @SerializedName("userid")
        public String userid;
        @SerializedName("msg")
        public String msg;
        @SerializedName("username")
        public String username;
        @SerializedName("userids")
        public List<String> userIds;

        @Override
        public Single<Boolean> parse() {
            if (state != null && state.equals("success")) {
                return Single.just(true);
            } else {
                return Single.just(false);
            }
        }
    }

    /**
     * Here the result key holds the text "success" rather than a code; the member list is emitted
     * unchanged.
     */
    class MemberList implements SingleParser<List<MemberBean>> {

        @SerializedName("result")
        public String result;
        @SerializedName("total")
        public int total;
        @SerializedName("data")
        public List<MemberBean> list;

        @Override
        public Single<List<MemberBean>> parse() {
            if (!TextUtils.isEmpty(result) && result.equals("success")) {
                return Single.just(list);
            } else {
                return Single.error(new Throwable("request fail."));
            }
        }
    }

    /**
     * A missing applicants list becomes an empty one, so success never emits null; any state other
     * than "success" becomes an error Single.
     */
    class NoticeList implements SingleParser<List<NoticeBean>> {

        @SerializedName("count")
        public int count;
        @SerializedName("state")
        public String state;
        @SerializedName("applicants")
        public List<NoticeBean> applicants;

        @Override
        public Single<List<NoticeBean>> parse() {
            if (state != null && state.equals("success")) {
                if (applicants == null) {
                    applicants = new ArrayList<>();
                }
                return Single.just(applicants);
            } else {
                return Single.error(new Throwable("request fail."));
            }

        }
    }

    /**
     * Filled in code by ChangeGroupData.parse rather than read from JSON; isSuccess tells whether
     * the other fields were filled.
     */
    class GroupData {
        public String groupDesc;
        public String groupId;
        public String groupImage;
        public boolean isSuccess;
    }

    /**
     * Always emits a GroupData. On state "success" it copies groupid, groupdesc and groupimage and
     * sets isSuccess; otherwise only isSuccess is set, to false, and the rest stay null. The admin
     * fields are read but not passed on.
     */
    class ChangeGroupData implements SingleParser<GroupData> {

        @SerializedName("state")
        public String state;
        @SerializedName("groupdesc")
        public String groupdesc;
        @SerializedName("groupid")
        public String groupid;
        @SerializedName("groupimage")
        public String groupimage;
        @SerializedName("adminimage")
        public String adminimage;
        @SerializedName("adminname")
        public String adminname;
        @SerializedName("admin")
        public String admin;

        @Override
        public Single<GroupData> parse() {
            GroupData groupData = new GroupData();
            if (state != null && state.equals("success")) {
                groupData.groupId = groupid;
                groupData.groupDesc = groupdesc;
                groupData.groupImage = groupimage;
                groupData.isSuccess = true;
                return Single.just(groupData);
            } else {
                groupData.isSuccess = false;
                return Single.just(groupData);
            }
        }
    }

    /**
     * Never emits an error: result 1 gives the translated sentence, result 2 gives a notice built
     * from the first bans entry, and any other result gives an empty string.
     */
    class GetTranslate implements SingleParser<String> {

        /**
         * message : 翻译成功
         * result : 1
         * sen : How are you ?
         */

        @SerializedName("message")
        public String message;
        @SerializedName("result")
        public int result;
        @SerializedName("sen")
        public String sen;
        @SerializedName("bans")
        public List<Fuck> data;

        @Override
        public Single<String> parse() {
            if (result == 1) {
                return Single.just(sen);
            } else if (result == 2) {
                // The prefix text reports a banned word, followed by the first entry's type and
                // word joined by " : "; an empty or missing bans list makes parse throw.
                return Single.just("有违禁词" + data.get(0).type + " : " + data.get(0).word);
            } else {
                return Single.just("");
            }
        }
    }

    /**
     * One entry of the bans list, a type and a word, read by GetTranslate when result is 2.
     */
    class Fuck {

        /**
         * type : 浮词
         * word : 卧槽
         */

        @SerializedName("type")
        public String type;
        @SerializedName("word")
        public String word;
    }

    /**
     * Wraps result and msg into a ResultBean with no success check, so callers judge the code
     * themselves; the withdraw call in AiService returns this type.
     */
    class ResultMessage implements SingleParser<ResultBean> {

        /**
         * result : 1
         * msg : undisturb success
         */

        @SerializedName("result")
        public int result;
        @SerializedName("msg")
        public String message;

        @Override
        public Single<ResultBean> parse() {
            return Single.just(new ResultBean(result, message));
        }
    }

    /**
     * Judged by the result key only; state is parsed but not checked, so result "success" gives
     * true whatever state holds.
     */
    class ApplyGroup implements SingleParser<Boolean> {

        /**
         * result : success
         * data : {"from_uid":"1234","groupid":"2","reason":"successfully","dateline":1487062027,
         * "to_uid":[123,456]}
         * state : success
         */

        @SerializedName("result")
        public String result;
        @SerializedName("state")
        public String state;

        @Override
        public Single<Boolean> parse() {
            if (result != null && result.equals("success")) {
                return Single.just(true);
            } else {
                return Single.just(false);
            }
        }

        /**
         * Matches the data object of an apply reply: sender uid, group id, reason, dateline and
         * the list of recipient uids.
         */
        public static class DataBean {
            /**
             * from_uid : 1234
             * groupid : 2
             * reason : successfully
             * dateline : 1487062027
             * to_uid : [123,456]
             */

            @SerializedName("from_uid")
            public String fromUid;
            @SerializedName("groupid")
            public String groupid;
            @SerializedName("reason")
            public String reason;
            @SerializedName("dateline")
            public int dateline;
            @SerializedName("to_uid")
            public List<Integer> toUid;
        }
    }
}
