/*
 * Retrofit declaration of one GET that fetches share records by uid and appId, with a time string
 * passed through unchanged, and returns the AppResponse wrapper.
 */
package com.zaldenix.voaseries.data.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppService {

    String ENDPOINT = "http://app.zaldenix.cn/";

    @GET("getShareInfoShow.jsp")
    Single<AppResponse.GetShareInfoShow> getShareInfoShow(@Query(value = "uid") int uid,
                                                          @Query(value = "appId") String appId,
                                                          @Query(value = "time") String time);
}
