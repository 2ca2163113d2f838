package personal.zaldenix.personalhomelibrary.data.remote;

import io.reactivex.Single;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import personal.zaldenix.personalhomelibrary.data.model.ChatListBean;
import personal.zaldenix.personalhomelibrary.data.model.GroupInfo;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AiService {

    String ENDPOINT = "https://ai.learnapp.example/";

    String enType = "toenglish";
    String chType = "tochinese";

    /**
     * 翻译句子
     *
     * @param sentence sentence
     * @param type     {@link #enType} 或 {@link #chType}
     */
    @GET("test/translate")
    Single<AiResponse.GetTranslate> getTranslate(
            @Query("sentence") String sentence,
            @Query("type") String type);

    /**
     * 进入群聊，获取群信息
     *
     * @param uid    uid
     * @param appId  appId
     * @return group
     */
    @GET("nlp/entergroup/")
    Single<AiResponse.GroupInfo> getGroupInfo(
            @Query("uid") int uid,
            @Query("apptype") String appId);

    /**
     * 根据群名称获取群信息（用于群设置的加群）
     *
     * @param groupName groupName
     * @return group list
     */
    @GET("nlp/getgroupbygpid/")
    Single<AiResponse.GroupList> getGroupList(
            @Query("gpname") String groupName);

    /**
     * 处理加群申请
     *
     * @param body request body
     */
    @POST("nlp/confirm/")
    Single<AiResponse.SetRequest> setUserRequest(
            @Body RequestBody body);

    /**
     * 设置群消息免打扰
     *
     * @param body {
     *             'from_uid':12345,
     *             'groupid' : 2,
     *             'notifyflg' : [true , false]
     *             }
     */
    @POST("nlp/modifymbinfo/")
    Single<AiResponse.editNotify> editNotify(
            @Body RequestBody body);

    /**
     * 设置昵称
     *
     * @param body {
     *             'from_uid':1234,
     *             'groupid':1234 ,
     *             'nickname':'wswjsjjd'
     *             }
     */
    @POST("nlp/modifymbinfobyadmin/")
    Single<AiResponse.editNickName> editNotifyAdmin(
            @Body RequestBody body);

    /**
     * 获取未读消息列表
     *
     * @param body { 'uid' }
     */
    @POST("nlp/get_infolist/")
    Single<ChatListBean> getChatUserList(
            @Body RequestBody body);

    /**
     * 查询群信息
     *
     * @param body request body
     */
    @POST("nlp/checkgroups/")
    Single<GroupInfo> getGroupInfo(
            @Body RequestBody body);

    /**
     * 发送消息
     *
     * @param body request body
     */
    @POST("nlp/send_msg/")
    Single<AiResponse.SendMessage> sendMessage(
            @Body RequestBody body);

    /**
     * 获取聊天记录
     *
     * @param body request body
     */
    @POST("nlp/get_info/")
    Single<AiResponse.GetMessage> getMessageList(
            @Body RequestBody body);

    /**
     * 获取群成员
     *
     * @param protocol protocol
     * @param fromUid  fromUid
     * @param groupId  groupId
     * @param platform android
     * @param format   json
     * @param sign     sign
     */
    @GET("nlp/getmemberlist/")
    Single<AiResponse.MemberList> getMemberList(
            @Query("protocol") String protocol,
            @Query("from_uid") int fromUid,
            @Query("groupid") int groupId,
            @Query("platform") String platform,
            @Query("format") String format,
            @Query("sign") String sign);

    /**
     * 获取申请入群的消息列表
     *
     * @param body request body
     */
    @POST("nlp/notifyinfo/")
    Single<AiResponse.NoticeList> getNoticeList(
            @Body RequestBody body);

    /**
     * 申请加群
     *
     * @param body request body
     */
    @POST("nlp/addgroup/")
    Single<AiResponse.ApplyGroup> setApplyGroup(
            @Body RequestBody body);

    /**
     * 退群
     *
     * @param body {'from_uid':12345,'groupid':1234}
     */
    @POST("nlp/quitgroup/")
    Single<AiResponse.SetRequest> exitGroup(
            @Body RequestBody body);

    /**
     * 删除群成员
     *
     * @param body {'adminid':123,'groupid':1234,'userids':[123,345]}
     */
    @POST("nlp/kickmore/")
    Single<AiResponse.DeleteMember> deleteMembers(
            @Body RequestBody body);

    /**
     * 删除群成员
     *
     * @param body {'adminid':123,'userid':1234,'groupid':3}
     */
    @POST("nlp/kickout/")
    Single<AiResponse.DeleteMember> deleteMember(
            @Body RequestBody body);

    /**
     * 修改群信息
     *
     * @param body request body
     */
    @POST("nlp/modifygpinfo/")
    Single<AiResponse.ChangeGroupData> changeGroupInfo(
            @Body RequestBody body);

    /**
     * 撤销消息
     *
     * @param protocol protocol
     * @param fromUid  fromuid
     * @param toUid    touid
     * @param groupId  groupid
     * @param msgId    msgid
     * @param platform andoid
     * @param format   json
     * @param sign     sign
     */
    @GET("nlp/withdraw/")
    Single<AiResponse.ResultMessage> withDraw(
            @Query("protocol") String protocol,
            @Query("from_uid") int fromUid,
            @Query("to_uid") int toUid,
            @Query("groupid") int groupId,
            @Query("id") int msgId,
            @Query("platform") String platform,
            @Query("format") String format,
            @Query("sign") String sign);


    class Creator {

        public static AiService createService(OkHttpClient okhttp, GsonConverterFactory gson,
                                              RxJava2CallAdapterFactory rxJava) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ENDPOINT)
                    .client(okhttp)
                    .addConverterFactory(gson)
                    .addCallAdapterFactory(rxJava)
                    .build();
            return retrofit.create(AiService.class);
        }

    }
}
