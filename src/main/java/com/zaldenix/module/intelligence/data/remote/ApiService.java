/*
 * Retrofit declarations for the user-level API; both calls use the same path and differ only in
 * their query parameters, the update adding a key and a value.
 */
package com.zaldenix.module.intelligence.data.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    String ENDPOINT = "http://api.learning.example/v2/";

    @GET("api.zaldenix")
    Single<ApiResponse.GetUserDetailInfo> getUserDetailInfo(
            @Query("protocol") String protocol,
            @Query("platform") String platform,
            @Query("format") String format,
            @Query("id") int id,
            @Query("sign") String sign
    );

    /**
     * key and value are sent as given; EditInfo.buildKeyValuePair produces comma-separated lists
     * whose key names match GetUserDetailInfo's fields.
     */
    @GET("api.zaldenix")
    Single<ApiResponse.UpdateUserLevel> updateUserLevel(
            @Query("protocol") String protocol,
            @Query("platform") String platform,
            @Query("format") String format,
            @Query("id") int id,
            @Query("sign") String sign,
            @Query("key") String key,
            @Query("value") String value
    );
}
