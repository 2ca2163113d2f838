/*
 * Declares two Retrofit GET requests for a second host. Their reply types come from CmsResponse,
 * whose parse() turns a decoded body into a value or an error. Each takes a sign string that is
 * sent exactly as given.
 */
package com.zaldenix.voaseries.data.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CmsService {

    String ENDPOINT = "http://cms.vendor.example/";

    @GET("newsApi/getNewsRanking.jsp")
    Single<CmsResponse.ReadRI> getReadRankInfos(@Query("uid") int userId,
                                                @Query("type") String type,
                                                @Query("start") int start,
                                                @Query("total") int total,
                                                @Query("sign") String sign);

    /**
     * userId is a String here, while getReadRankInfos takes an int uid.
     */
    @GET("dataapi/jsp/getCollect.jsp")
    Single<CmsResponse.GetCollection> getCollection(@Query("userId") String userId,
                                                    @Query("topic") String topic,
                                                    @Query("appid") String appId,
                                                    @Query("sentenceFlg") String sentenceFlg,
                                                    @Query("format") String format,
                                                    @Query("sign") String sign);
}
