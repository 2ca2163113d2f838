/*
 * Declares Retrofit calls to voa/UnicomApi, each passing a protocol value, plus one call to a
 * works page. Stuff lists, read counts and votes go as GET query strings. Evaluations and merged
 * audio go as form POSTs, and an audio file goes as a multipart POST. Each reply decodes into the
 * matching VoaResponse class, whose parse() decides success.
 */
package com.zaldenix.voaseries.data.remote;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface VoaService {

    String ENDPOINT = "http://voa.studyapp.example/";

    /**
     * selectFlag goes out as selflg, and pageNumber and pageCounts page the list. The reply's
     * PageNumber comes back through GetOralStuff.parse().
     */
    @GET("voa/UnicomApi")
    Single<VoaResponse.GetOralStuff> getOralStuff(@Query("protocol") String protocol,
                                                  @Query("topic") String topic,
                                                  @Query("selflg") int selectFlag,
                                                  @Query("pageNumber") int pageNumber,
                                                  @Query("pageCounts") int pageCounts,
                                                  @Query("appid") String appId,
                                                  @Query("userid") int userId);

    @GET("voa/UnicomApi")
    Single<VoaResponse.UpdateReadCount> updateReadCount(@Query("protocol") String protocol,
                                        @Query("voaids") String voaIds,
                                        @Query("counts") String readCounts,
                                        @Query("topic") String topic,
                                        @Query("uid") int uid,
                                        @Query("appid") String appId,
                                        @Query("format") String format);

    @GET("voa/UnicomApi")
    Single<VoaResponse.VoteComment> voteComment(@Query("protocol") String protocol,
                                    @Query("id") String id);

    @FormUrlEncoded
    @POST("voa/UnicomApi")
    Single<VoaResponse.SendEvaluateItem> sendEvaluateItem(@Field("protocol") String protocol,
                                                    @Field("topic") String topic,
                                                    @Field("userid") int userId,
                                                    @Query("username") String userName,
                                                    @Field("content") String content,
                                                    @Field("shuoshuotype") int shuoshuoType,
                                                    @Field("voaid") int voaId,
                                                    @Field("paraid") String paraId,
                                                    @Field("idIndex") String idIndex,
                                                    @Field("score") int score,
                                                    @Field("platform") String platform,
                                                    @Field("format") String format);

    /**
     * This uses the same split as sendEvaluateItem, with userName in the query string and the rest
     * in the form body. No paraid or idIndex is sent.
     */
    @FormUrlEncoded
    @POST("voa/UnicomApi")
    Single<VoaResponse.SendMergeAudio> sendMergeAudio(@Field("protocol") String protocol,
                                                @Field("topic") String topic,
                                                @Field("userid") int uid,
                                                @Query("username") String userName,
                                                @Field("content") String content,
                                                @Field("shuoshuotype") int shuoShuoType,
                                                @Field("voaid") int voaId,
                                                @Field("score") int score,
                                                @Field("platform") String platform,
                                                @Field("format") String format);

    /**
     * The multipart variant sends each text field as a RequestBody in params, keyed by part name,
     * and the audio as one Part. It decodes into the same SendMergeAudio as the form version.
     */
    @Multipart
    @POST("voa/UnicomApi")
    Single<VoaResponse.SendMergeAudio> sendMergeAudioWithFile(@PartMap Map<String, RequestBody> params,
                                                           @Part MultipartBody.Part audio);

    /**
     * options appends extra query parameters from the map after the fixed uid, topic, shuoshuoType
     * and sign. This call goes to a separate page rather than UnicomApi.
     */
    @GET("voa/getWorksByUserId.jsp")
    Single<VoaResponse.GetUserWorks> getUserWorks(@Query("uid") int uid,
                                                  @Query("topic") String topic,
                                                  @Query("shuoshuoType") String type,
                                                  @Query("sign") String sign,
                                                  @QueryMap Map<String, String> options);
}
