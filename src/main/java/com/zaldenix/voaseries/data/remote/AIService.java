/*
 * Retrofit declaration of the evaluation server's API. Each method returns the raw wrapper from
 * AIResponse, and its parse must still be called to get the checked result. The GET calls build
 * query strings from their parameters, while the two POST calls send form-encoded bodies. ENDPOINT
 * holds the base URL that these relative paths resolve against.
 */
package com.zaldenix.voaseries.data.remote;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AIService {

    String ENDPOINT = "http://ai.zaldenix.cn/";

    /**
     * The appId argument is sent under the query name newstype, and the map appends any further
     * query pairs the caller supplies.
     */
    @GET("management/getVoaTestRecord.jsp")
    Single<AIResponse.GetEvaluateRecord> getEvaluateRecord(@Query(value = "userId") int uid,
                                                           @Query(value = "newstype") String appId,
                                                           @QueryMap Map<String, String> map);

    /**
     * Query names differ from the Java parameter names: appId goes out as newstype, lastDetailId
     * as lastId and limit as pageCounts.
     */
    @GET("management/getDetailInfo.jsp")
    Single<AIResponse.GetEvaluateDetail> getEvaluateDetail(@Query(value = "userId") int uid,
                                                           @Query(value = "newstype") String appId,
                                                           @Query(value = "language") String language,
                                                           @Query(value = "lastId") String lastDetailId,
                                                           @Query(value = "pageCounts") int limit);

    /**
     * The type and sign values are sent exactly as the caller passes them; nothing in this
     * interface computes sign.
     */
    @GET("management/getHomePage.jsp")
    Single<AIResponse.GetEvaluateRankInfo> getEvaluateRankInfo(@Query(value = "userId") int uid,
                                                               @Query(value = "newstype") String appId,
                                                               @Query(value = "language") String language,
                                                               @Query(value = "type") String type,
                                                               @Query(value = "sign") String sign);

    /**
     * Uses the short query name u for the user id, where the other GET calls here use userId.
     */
    @GET("management/getWordToPDF.jsp")
    Single<AIResponse.ExportWordNote> exportWordNote(@Query(value = "u") int uid,
                                                     @Query(value = "pageNumber") int pageNumber,
                                                     @Query(value = "pageCounts") int limit);

    @FormUrlEncoded
    @POST("test/merge/")
    Single<AIResponse.ServerMerge> serverMerge(@Field(value = "type") String type,
                                               @Field(value = "audios") String audios);

    /**
     * Same form-body style as serverMerge, carrying the sentence to translate and a type value.
     */
    @FormUrlEncoded
    @POST("test/translate/")
    Single<AIResponse.Translate> translate(@Field(value = "sentence") String sentence,
                                           @Field(value = "type") String type);
}
