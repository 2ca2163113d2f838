/*
 * Declares the Retrofit GET search request. Every argument becomes a query parameter, and the
 * map's entries are appended as extra parameters, so an empty map adds none.
 */
package com.zaldenix.module.headlinesearch.data.remote;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CmsService {

    String ENDPOINT = "http://cms.example/";

    @GET("dataapi/jsp/search.jsp")
    Single<CmsResponse.SearchHeadline> searchHeadline(
            @Query("uid") int userId,
            @Query("appid") String appId,
            @Query("value") String value,
            @Query("pageNum") int pageNumber,
            @Query("pageSize") int pageSize,
            @Query("format") String format,
            @Query("sign") String sign,
            @QueryMap Map<String, String> typeMap
    );
}
