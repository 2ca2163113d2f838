/*
 * Retrofit calls to the advertising host. Both hit the same getAdEntryAll.jsp path and read the
 * reply as a JSON array of DevResponse wrappers, each unwrapped by its own parse.
 */
package com.zaldenix.headlinelibrary.data.remote;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DevService {

    /**
     * The two methods take flag and appId in opposite argument order.
     */
    String ENDPOINT = "http://dev.zaldenix.cn/";


    /**
     * 获取复合广告
     *
     * @param flag
     * @param appId
     * @return
     */
    @GET("getAdEntryAll.jsp")
    Single<List<DevResponse.ComplexAD>> getComplexAdInfo(@Query("flag") int flag,
                                                         @Query("appId") String appId);

    /**
     * 获取流类型信息
     *
     * @param appId
     * @param flag
     * @return
     */
    @GET("getAdEntryAll.jsp")
    Single<List<DevResponse.GetStreamType>> getStreamTypeInfo(@Query("appId") String appId,
                                                              @Query("flag") int flag);
}
