/*
 * Declares the Retrofit calls for like counts, liking, comment upvotes, listening records,
 * study-record upload, comments and evaluation rankings. Every method returns an RxJava Single
 * that wraps a DaxueResponse type, so no request goes out until something subscribes. Five methods
 * share the appApi/UnicomApi path. The protocol argument the caller passes is what separates those
 * requests. The interface holds no state of its own.
 */
package com.zaldenix.headlinelibrary.data.remote;

import com.zaldenix.retrofit2.converter.mixed.MixedConverterFactory;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Query parameters are sent in declaration order, with each argument converted to a string. Int
 * arguments such as userid or uid are always present, while a null String argument drops that key
 * from the URL. uploadStudyRecord puts its params map entries first. Its deviceId value goes into
 * the Device key without encoding, so the caller must pass it already URL-encoded; its id argument
 * is the separate DeviceId key. sendComment is the only form POST, so its named fields and its
 * params map go in the request body. getEvalRankList sends its shuoShuoType argument under the
 * topicid key.
 */
public interface DaxueService {

    /**
     * Base URL for this host. The trailing slash lets Retrofit resolve the relative paths below,
     * such as ecollege/getTopicRanking.jsp, beneath it instead of replacing its last segment. The
     * ecollege calls take a sign value that the caller computes; the appApi calls carry no
     * signature.
     */
    String ENDPOINT = "http://daxue.zaldenix.cn/";


    /**
     * 获取点赞数
     *
     * @param voaids
     * @param appname
     * @param userid
     * @return
     */
    @MixedConverterFactory.JSON
    @GET("appApi/UnicomApi")
    Single<DaxueResponse.GetLikeCount> getLikeCounts(@Query("protocol") String protocol,
                                                     @Query("platform") String platform,
                                                     @Query("voaids") String voaids,
                                                     @Query("appName") String appname,
                                                     @Query("userid") int userid);


    /**
     * 点赞
     *
     * @return
     */
    @MixedConverterFactory.JSON
    @GET("appApi/UnicomApi")
    Single<DaxueResponse.GiveFive> giveFive(@Query("protocol") String protocol,
                                            @Query("platform") String platform,
                                            @Query("voaid") String voaid,
                                            @Query("appName") String appName,
                                            @Query("userid") int userid,
                                            @Query("mod") String mod);

    /**
     * 给评论点赞
     *
     * @param protocol
     * @param commentId
     * @return
     */
    @MixedConverterFactory.JSON
    @GET("appApi/UnicomApi")
    Single<DaxueResponse.UpVoteComment> upVoteComment(@Query("protocol") String protocol,
                                                      @Query("id") String commentId);

    /**
     * 获取听力记录
     *
     * @param uid
     * @param format
     * @param pageth
     * @param numPerPage
     * @param testMode
     * @param sign
     * @return
     */
    @MixedConverterFactory.JSON
    @GET("ecollege/getStudyRecordByTestMode.jsp")
    Single<DaxueResponse.GetRecordListen> getListenRecord(@Query("uid") int uid,
                                                          @Query("format") String format,
                                                          @Query("Pageth") int pageth,
                                                          @Query("NumPerPage") int numPerPage,
                                                          @Query("TestMode") int testMode,
                                                          @Query("Lesson") String lesson,
                                                          @Query("sign") String sign);


    /**
     * 上传播放记录
     *
     * @param params
     * @param deviceId
     * @param appId
     * @param appName
     * @param sign
     * @param platform
     * @param format
     * @return
     */
    @MixedConverterFactory.JSON
    @GET("ecollege/updateStudyRecordNew.jsp")
    Single<DaxueResponse.UploadRecord> uploadStudyRecord(@QueryMap Map<String, String> params,
                                                         @Query(value = "Device", encoded = true) String deviceId,
                                                         @Query("DeviceId") String id,
                                                         @Query("appId") String appId,
                                                         @Query("appName") String appName,
                                                         @Query("sign") String sign,
                                                         @Query("platform") String platform,
                                                         @Query("format") String format);

    /**
     * 获取评论
     *
     * @param pid        protocol
     * @param platform   platform
     * @param format
     * @param appName
     * @param voaId
     * @param pageNumber
     * @param pageCounts
     * @return
     */
    @MixedConverterFactory.JSON
    @GET("appApi/UnicomApi")
    Single<DaxueResponse.GetComment> getComment(@Query("protocol") String pid,
                                                @Query("platform") String platform,
                                                @Query("format") String format,
                                                @Query("appName") String appName,
                                                @Query("voaid") String voaId,
                                                @Query("pageNumber") int pageNumber,
                                                @Query("pageCounts") int pageCounts,
                                                @Query("appid") String appId);

    /**
     * 发送评论
     *
     * @param protocol
     * @param platform
     * @param format
     * @param shuoshuoType
     * @param appName
     * @param star
     * @param voaId
     * @param params
     * @return
     */
    @MixedConverterFactory.JSON
    @FormUrlEncoded
    @POST("appApi/UnicomApi")
    Single<DaxueResponse.SendComment> sendComment(@Field("protocol") String protocol,
                                                  @Field("platform") String platform,
                                                  @Field("format") String format,
                                                  @Field("shuoshuotype") String shuoshuoType,
                                                  @Field("appName") String appName,
                                                  @Field("star") String star,
                                                  @Field("userid") int userId,
                                                  @Field("voaid") String voaId,
                                                  @Field("content") String content,
                                                  @Field("show") String show,
                                                  @FieldMap Map<String, String> params);

    /**
     * 获取评测排名
     *
     * @param uId
     * @param topic
     * @param shuoShuoType
     * @param start
     * @param total
     * @param sign
     * @return
     */
    @MixedConverterFactory.JSON
    @GET("ecollege/getTopicRanking.jsp")
    Single<DaxueResponse.GetEvalRankList> getEvalRankList(@Query("uid") int uId,
                                                          @Query("topic") String topic,
                                                          @Query("topicid") String shuoShuoType,
                                                          @Query("start") int start,
                                                          @Query("total") int total,
                                                          @Query("sign") String sign);
}
