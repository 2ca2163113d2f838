/*
 * Declares the Retrofit calls to the daxue service for course comments, comment counts and study
 * record upload, each returning a Single of a DaxueResponse wrapper. The three comment calls all
 * target appApi/UnicomApi and are told apart by protocol, while the upload uses its own path.
 */
package com.zaldenix.imooclib.data.remote;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DaxueService {

    String ENDPOINT = "https://daxue.edu-service.example/";

    /**
     * Sent as a form-encoded POST body, so every Field value is URL-encoded into the body rather
     * than the query string; star is a String here while voaid is an int.
     */
    @FormUrlEncoded
    @POST("appApi/UnicomApi")
    Single<DaxueResponse.SendCourseComment> sendCourseComment(@Field("protocol") String protocol,
                                                              @Field("shuoshuotype") String shuoshuotype,
                                                              @Field("appName") String appName,
                                                              @Field("userid") String userId,
                                                              @Field("voaid") int voaId,
                                                              @Field("content") String content,
                                                              @Field("star") String starCount,
                                                              @Field("platform") String platform,
                                                              @Field("format") String format);

    /**
     * pageCounts carries the page size, and the reply echoes the page number back in PageNumber.
     */
    @GET("appApi/UnicomApi")
    Single<DaxueResponse.GetCourseComment> getCourseComment(@Query("protocol") String protocol,
                                                            @Query("voaid") int voaId,
                                                            @Query("pageNumber") int pageNumber,
                                                            @Query("pageCounts") int pageSize,
                                                            @Query("appName") String appName,
                                                            @Query("platform") String platform,
                                                            @Query("format") String format);

    /**
     * Takes the same parameters as getCourseComment, paging included, but its reply is read only
     * for Counts and starCounts.
     */
    @GET("appApi/UnicomApi")
    Single<DaxueResponse.GetCourseCounts> getCourseCounts(@Query("protocol") String protocol,
                                                          @Query("voaid") int courseInfoId,
                                                          @Query("pageNumber") int pageNumber,
                                                          @Query("pageCounts") int pageSize,
                                                          @Query("appName") String appName,
                                                          @Query("platform") String platform,
                                                          @Query("format") String format);

    /**
     * The map entries are added as query parameters alongside the fixed ones below, so a map key
     * such as appId is sent twice rather than replaced.
     */
    @GET("ecollege/updateStudyRecordNew.jsp")
    Single<DaxueResponse.UploadRecord> uploadStudyRecord(@QueryMap Map<String, String> params,
                                                         @Query(value = "Device", encoded = true) String device,
                                                         @Query("DeviceId") String deviceId,
                                                         @Query("appId") String appId,
                                                         @Query("appName") String appName,
                                                         @Query("sign") String sign,
                                                         @Query("platform") String platform,
                                                         @Query("format") String format);
}
