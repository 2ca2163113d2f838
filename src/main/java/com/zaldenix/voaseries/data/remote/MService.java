/*
 * Declares one Retrofit GET for a user's group info, sending type, userId and appId as query
 * parameters. The reply decodes into MResponse.GetQQGroup, whose parse() yields the qq and key.
 */
package com.zaldenix.voaseries.data.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MService {

    String ENDPOINT = "http://m.studyapp.example/";

    /**
     *
     * @param userId 需要加入qq群的用户id
     * @param appId 应用的appid
     */
    @GET("m_login/getQQGroup.jsp")
    Single<MResponse.GetQQGroup> getQQGroup(@Query("type") String type,
                                            @Query("userId") int userId,
                                            @Query("appId") String appId);
}
