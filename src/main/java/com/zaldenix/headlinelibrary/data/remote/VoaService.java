/*
 * Retrofit calls for fetching a user's recorded works, uploading one evaluated sentence, uploading
 * a merged recording and voting on a comment. Each returns a Single of a VoaResponse wrapper whose
 * parse decides success.
 */
package com.zaldenix.headlinelibrary.data.remote;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VoaService {
    String ENDPOINT = "http://voa.zaldenix.cn/";

    @GET("voa/getWorksByUserId.jsp")
    Single<VoaResponse.GetReadAudioData> getReadAudioData(
            @Query("uid") int uid,
            @Query("topic") String topic,
            @Query("shuoshuoType") String shuoshuoType,
            @Query("type") String type,
            @Query("topicId") String topicId,
            @Query("sign") String sign);

    @POST("voa/UnicomApi")
    @FormUrlEncoded
    Single<VoaResponse.SendEvaluateItem> sendEvaluateItem(
            @Field("protocol") String protocol,
            @Field("topic") String topic,
            @Field("userid") int userid,
            @Query("username") String username,
            @Field("content") String content,
            @Field("shuoshuotype") int shuoshuotype,
            @Field("voaid") int voaid,
            @Field("paraid") String paraid,
            @Field("idIndex") String idIndex,
            @Field("score") int score,
            @Field("platform") String platform,
            @Field("format") String format
    );

    /**
     * Same request shape as sendEvaluateItem, minus the paraid and idIndex fields, posted to the
     * same path.
     */
    @POST("voa/UnicomApi")
    @FormUrlEncoded
    Single<VoaResponse.SendMergeAudio> sendMergeAudio(
            @Field("protocol") String protocol,
            @Field("topic") String topic,
            @Field("userid") int userid,
            @Query("username") String username,
            @Field("content") String content,
            @Field("shuoshuotype") int shuoshuotype,
            @Field("voaid") int voaid,
            @Field("score") int score,
            @Field("platform") String platform,
            @Field("format") String format
    );

    /**
     * A plain GET, so the protocol, comment id and user id all go in the query string.
     */
    @GET("voa/UnicomApi")
    Single<VoaResponse.VoteComment> voteComment (
            @Query("protocol") String yys,
                @Query("id") String mcId,
                @Query("userid") int userid
    );
}
