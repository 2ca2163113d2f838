/*
 * Retrofit declarations for the talk-show server: ranking list, comment posting, deletion, and
 * fetching works by user id. Each method returns a Single of the matching VoaResponse envelope.
 * That envelope's parse method then turns the server's success signal into a value or an error.
 */
package com.zaldenix.module.headlinetalk.data.remote;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface VoaService {

    String ENDPOINT = "http://voa.example/";

    //排行榜
    @GET("voa/UnicomApi")
    Single<VoaResponse.GetThumbRanking> getThumbRanking(@Query("platform") String platform,
                                                        @Query("format") String format,
                                                        @Query("protocol") String protocol,
                                                        @Query("voaid") int voaId,
                                                        @Query("pageNumber") int pageNumber,
                                                        @Query("pageCounts") int pageCounts,
                                                        @Query("sort") int sort,
                                                        @Query("topic") String topic,
                                                        @Query("selectType") String selectType);

    //发布脱口秀评论
    @POST("voa/UnicomApi2")
    Single<VoaResponse.SendDubbingComment> sendDubbingComment(@QueryMap Map<String, String> options,
                                                              @Body RequestBody body);

    //删除脱口秀
    @GET("voa/delShuoshuo.jsp")
    Single<VoaResponse.DeleteReleaseRecords> deleteReleaseRecords(@Query("id") String id,
                                                                  @Query("userid") String userid);

    //获取脱口秀其他配音
    @GET("voa/getTalkShowOtherWorks.jsp")
    Single<VoaResponse.GetDubbingWorks> getDubbingWorks(@Query("uid") int uid,
                                                        @Query("appid") String appid,
                                                        @Query("appname") String appname);
}
