/*
 * Retrofit description of the collect-update call. Every argument is sent as a query string and
 * the XML reply is decoded into AppsResponse.UpdateCollect.
 */
package com.zaldenix.module.favor.data.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppsService {

    String ENDPOINT = "http://apps.favor.example/";

    /**
     * A GET with eight query parameters. The sentence flag travels as a String here even though
     * CollectStuff holds it as an int. Calling parse on the result yields an UpdateCollectResult.
     */
    @GET("zaldenix/updateCollect.jsp")
    Single<AppsResponse.UpdateCollect> updateCollect(@Query("groupName") String groupName,
                                                     @Query("sentenceFlg") String sentenceFlag,
                                                     @Query("appId") String appId,
                                                     @Query("userId") String userId,
                                                     @Query("type") String type,
                                                     @Query("voaId") String voaId,
                                                     @Query("sentenceId") String sentenceId,
                                                     @Query("topic") String topic);


}
