/*
 * Retrofit interface for the community API. Both calls GET the same path and differ by the
 * protocol value and the other query parameters.
 */
package com.zaldenix.headlinelibrary.data.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CnApiService {

    /**
     * Base URL for the Retrofit instance; each path below is resolved against it.
     */
    String ENDPOINT = "http://cnapi.example/";

    /**
     * Both methods hit the same path, so the protocol argument alone decides which operation the
     * server runs.
     */
    @GET("v2/api.portal")
    Single<CnApiResponse.GetUserBasicInfo> getUserBasicInfo(@Query("protocol") String protocol,
                                                            @Query("id") int uid,
                                                            @Query("sign") String sign);

    /**
     * Posts a user's entry as query parameters, with sign computed by the caller. Retrofit omits
     * any argument passed as null, for example image when there is none.
     */
    @GET("v2/api.portal")
    Single<CnApiResponse.SendIyuCircle> sendIyuCircle(@Query("protocol") String protocol,
                                                      @Query("format") String format,
                                                      @Query("platform") String platform,
                                                      @Query("uid") int uid,
                                                      @Query("username") String username,
                                                      @Query("idtype") String idType,
                                                      @Query("id") String id,
                                                      @Query("title") String title,
                                                      @Query("reply") String content,
                                                      @Query("image") String image,
                                                      @Query("sign") String sign);
}
