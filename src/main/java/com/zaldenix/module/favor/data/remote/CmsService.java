/*
 * Retrofit description of the call that fetches a user's collection. It takes six query strings,
 * including format and sign.
 */
package com.zaldenix.module.favor.data.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CmsService {

    String ENDPOINT = "http://cms.favor.example/";

    /**
     * The reply is the raw envelope. Calling parse on it yields the list or fails when result is
     * not 1.
     */
    @GET("dataapi/jsp/getCollect.jsp")
    Single<CmsResponse.GetCollection> getCollection(@Query("userId") String userId,
                                                    @Query("topic") String topic,
                                                    @Query("appid") String appId,
                                                    @Query("sentenceFlg") String sentenceFlag,
                                                    @Query("format") String format,
                                                    @Query("sign") String sign);
}
