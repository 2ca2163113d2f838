/*
 * Declares the Retrofit calls to the college server. Comment listing, posting and liking share the
 * appApi/UnicomApi path and differ by the protocol query value. JSP endpoints handle uploading and
 * fetching study and test records, rankings and study time. Each call emits the raw DaxueResponse
 * object that Gson filled, and that object's parse() then turns it into domain values or an error,
 * so the HTTP result and its status check are separate steps. uploadStudyRecord and getSpeakRank
 * merge a caller-built QueryMap with fixed parameters; Retrofit appends these in parameter order
 * and rejects null keys or values in the map.
 */
package com.zaldenix.voaseries.data.remote;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/*
* 大学服务器
* */
public interface DaxueService {
    /**
     * Base URL that relative paths such as appApi/UnicomApi and ecollege/getMyTime.jsp are
     * appended to; Retrofit requires its trailing slash.
     */
    String ENDPOINT = "http://college.example/";

    /*
    * 获取评论
    * protocol (请求编号)
    * platform 平台
    * format 返回格式
    * appName 应用名
    * voaid 题目id
    * pageNumber 第几页
    * pageCounts 每页多少数据
    * appid appid
    * userid 用户id
    * selflg 是否只查询自己的评论
    * */
    @GET("appApi/UnicomApi")
    Single<DaxueResponse.GetComment> getComment(@Query("protocol") String protocol,
                                  @Query("platform") String platform,
                                  @Query("format") String format,
                                  @Query("appName") String appName,
                                  @Query("voaid") String voaid,
                                  @Query("pageNumber") int pageNumber,
                                  @Query("pageCounts") int pageCounts,
                                  @Query("appid") String appid,
                                  @Query("userid") int userid,
                                  @Query("selflg") int selflg);

    /*
    * 上传用户学习记录
    * */
    @GET("ecollege/updateStudyRecordNew.jsp")
    Single<DaxueResponse.UploadRecord> uploadStudyRecord(@QueryMap Map<String, String> qMap,
                                           @Query("DeviceId") String deviceId,
                                           @Query("appId") String appId,
                                           @Query("appName") String appName,
                                           @Query("sign") String sign,
                                           @Query("platform") String platform,
                                           @Query("format") String format);

    /*
    * 上传测试记录
    * */
    @GET("ecollege/updateTestRecordNew.jsp")
    Single<DaxueResponse.UploadRecord> uploadTestRecord(@Query("uid") int uid,
                                          @Query("jsonStr") String json,
                                          @Query("DeviceId") String deviceId,
                                          @Query("appId") String appId,
                                          @Query("appName") String appName,
                                          @Query("sign") String sign,
                                          @Query("format") String format);

    /*
    * 获取服务器的测试记录数据
    * Pageth 第几页
    * NumPerPage 分页大小
    * TestMode 测试模式
    * */
    @GET("ecollege/getTestRecordDetail.jsp")
    Single<DaxueResponse.GetTestRecord> getTestRecord(@Query("appId") String appId,
                                                    @Query("uid") int uid,
                                                    @Query("Pageth")int pageth,
                                                    @Query("NumPerPage")int numPerPage,
                                                    @Query("TestMode") int TestMode,
                                                    @Query("sign") String sign,
                                                    @Query("format")String format);

    /*
    * 获取服务器的学习记录数据
    * Pageth 第几页
    * NumPerPage 分页大小
    * TestMode 学习模式
    * Lesson 课程
    * */
    @GET("ecollege/getStudyRecordByTestMode.jsp")
    Single<DaxueResponse.GetStudyRecord> getStudyRecord(@Query("uid")int uid,
                                          @Query("Pageth")int pageth,
                                          @Query("NumPerPage")int numPerPage,
                                          @Query("TestMode")int TestMode,
                                          @Query("Lesson")String Lesson,
                                          @Query("sign")String sign,
                                          @Query("format")String format);

    /*
    * 获取文本评论
    * */
    @GET("appApi/UnicomApi")
    Single<DaxueResponse.GetTextComment> getTextComment(@Query("protocol") String protocol,
                                          @Query("voaid") int voaid,
                                          @Query("pageNumber") int pageNumber,
                                          @Query("pageCounts") int pageCounts,
                                          @Query("appName") String appName,
                                          @Query("selflg") int selflg,
                                          @Query("platform") String platform,
                                          @Query("format") String format);

    /*
    * 获取用户录音评测排行
    * type 类型
    * uid 用户id
    * topic 话题
    * topicid 话题id
    * start 开始位置
    * total 数量
    * sign 校验码
    * */
    @GET("ecollege/getTopicRanking.jsp")
    Single<DaxueResponse.GetSpeakRank> getSpeakRank(@Query("type") String type,
                                      @Query("uid") int uid,
                                      @Query("topic") String topic,
                                      @Query("topicid") int topicid,
                                      @Query("start") int start,
                                      @Query("total") int total,
                                      @Query("sign") String sign,
                                      @QueryMap Map<String, String> qMap);

    /*
    * 获取用户的学习时间
    * */
    @GET("ecollege/getMyTime.jsp")
    Single<DaxueResponse.GetStudyTime> getStudyTime(@Query("uid") int uid,
                                      @Query("day") int day,
                                      @Query("flg") int flg);

    /*
    * 发表文本评论
    * */
    @GET("appApi/UnicomApi")
    Single<DaxueResponse.SendTextComment> sendTextComment(@Query("protocol") String protocol,
                                            @Query("appName") String appName,
                                            @Query("backId") int backId,
                                            @Query("content") String content,
                                            @Query("shuoshuotype") int shuoshuotype,
                                            @Query("star") int star,
                                            @Query("userid") int userid,
                                            @Query("voaid") int voaid,
                                            @Query("platform") String platform,
                                            @Query("format") String format);

    /*
    * 评论点赞
    * */
    @GET("appApi/UnicomApi")
    Single<DaxueResponse.UpVoteComment> upVoteComment(@Query("protocol") String protocol,
                                        @Query("id") String id);

    /*
    * 获取用户学习排名信息
    * */
    @GET("ecollege/getStudyRanking.jsp")
    Single<DaxueResponse.StudyRI> getStudyRankInfo(@Query("uid") int uid,
                                     @Query("type") String type,
                                     @Query("start") int start,
                                     @Query("total") int total,
                                     @Query("sign") String sign,
                                     @Query("mode") String mode);

    /*
    * 获取用户的测试成绩排名信息
    * */
    @GET("ecollege/getTestRanking.jsp")
    Single<DaxueResponse.TestRI> getTestRankInfo(@Query("uid") int uid,
                                   @Query("type") String type,
                                   @Query("start") int start,
                                   @Query("total") int total,
                                   @Query("sign") String sign);
}
