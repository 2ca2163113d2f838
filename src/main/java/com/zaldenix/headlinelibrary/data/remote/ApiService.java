/*
 * Retrofit interface with one GET call that reports a credit change for a user, returning
 * ApiResponse.UpdateCredit.
 */
package com.zaldenix.headlinelibrary.data.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    String ENDPOINT = "http://api.example/";

    /**
     * Each argument becomes a query parameter of the same request; flag is passed through as text.
     */
    @GET("credits/updateScore.jsp")
    Single<ApiResponse.UpdateCredit> updateCredit(@Query("mobile") int mobile,
                                                  @Query("srid") int srid,
                                                  @Query("uid") int uid,
                                                  @Query("appid") String appid,
                                                  @Query("idindex") int idIndex,
                                                  @Query("flag") String flag);
}
