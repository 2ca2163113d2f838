/*
 * Declares two Retrofit GET calls to the same page, getAdEntryAll.jsp. Each sends flag and appId
 * as query parameters and decodes the JSON body into a list of a different DevResponse type.
 */
package com.zaldenix.voaseries.data.remote;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DevService {

    String ENDPOINT = "http://dev.studyapp.example/";

    @GET("getAdEntryAll.jsp")
    Single<List<DevResponse.ComplexAD>> getComplexAdInfo(@Query("flag") int flag,
                                                         @Query("appId") String appId);

    @GET("getAdEntryAll.jsp")
    Single<List<DevResponse.GetStreamType>> getStreamTypeInfo(@Query("appId") String appId,
                                                              @Query("flag") int flag);
}
