/*
 * Retrofit declaration for the API whose XML responses are the wrappers in ApiResponse. Two calls
 * put the app name into the URL path, and every call sends a format query value chosen by the
 * caller.
 */
package com.zaldenix.voaseries.data.remote;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    String ENDPOINT = "http://api.zaldenix.cn/";

    /**
     * Retrofit replaces {name} with appName. Content and email are query parameters on a GET, so
     * Retrofit URL-encodes them into the request line.
     */
    @GET("mobile/android/{name}/feedback.plain")
    Single<ApiResponse.Feedback> sendFeedback(@Path(value = "name") String appName,
                                              @Query(value = "uid") int uid,
                                              @Query(value = "content") String content,
                                              @Query(value = "email") String email,
                                              @Query(value = "format") String format);

    /**
     * currver carries the integer version code, not the version name.
     */
    @GET("mobile/android/{name}/islatest.plain")
    Single<ApiResponse.AppUpdate> getAppUpdateInfo(@Path(value = "name") String appName,
                                                   @Query(value = "currver") int versionCode,
                                                   @Query(value = "format") String format);

    /**
     * Retrofit adds query pairs in parameter order, so the map's entries fall between appid and
     * flag.
     */
    @GET("credits/updateScore.jsp")
    Single<ApiResponse.UpdateScore> updateScore(@Query(value = "mobile") int mobile,
                                                @Query(value = "srid") int srid,
                                                @Query(value = "uid") int uid,
                                                @Query(value = "appid") String appId,
                                                @QueryMap Map<String, String> map,
                                                @Query(value = "flag") String flag,
                                                @Query(value = "format") String format);
}
