/*
 * Retrofit interface for the AI host: sentence translation, evaluation history, and merging audio
 * clips. Each call returns a single AIResponse body that the caller turns into a result through
 * parse().
 */
package com.zaldenix.headlinelibrary.data.remote;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * AI 接口
 */

public interface AIService {

    /**
     * Base URL for the Retrofit instance; each path below is resolved against it.
     */
    String ENDPOINT = "http://ai.example/";

    @GET("test/translate")
    Single<AIResponse.GetTranslate> getTranslate(@Query("sentence") String sentence,
                                                 @Query("type") String type);

    /**
     * newstype selects which app's evaluation records are returned for the given user.
     */
    @GET("management/getVoaTestRecord.jsp")
    Single<AIResponse.GetRecordEvaluate> getEvaluateRecord(@Query("userId") int uid,
                                                           @Query("newstype") String appType);

    /**
     * 文章合成
     */
    @FormUrlEncoded
    @POST("test/merge/")
    Single<AIResponse.ComposeAudio> composeAudio(@Field(value = "audios", encoded = true) String audios,
                                                 @Field("type") String type);

    /**
     * Takes the same parameters and returns the same body shape as composeAudio, but posts to the
     * jtest path.
     */
    @FormUrlEncoded
    @POST("jtest/merge/")
    Single<AIResponse.ComposeAudio> composeJPAudio(@Field(value = "audios", encoded = true) String audios,
                                                   @Field("type") String type);
}
