/*
 * Declares the Retrofit calls to the class service. All five hit the same getClass.zaldenix path
 * and differ only in the protocol value and the query parameters they add. Each returns a Single
 * of a ClassResponse wrapper for the caller to parse().
 */
package com.zaldenix.imooclib.data.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ClassService {

    String ENDPOINT = "https://class.edu-service.example/";

    /**
     * The id parameter carries the course type here, while getMbText reuses the same id key for a
     * class id; pageNumber and pageCounts select the page and its size.
     */
    @GET("getClass.zaldenix")
    Single<ClassResponse.GetCoursePacks> getCoursePacks(@Query("protocol") String protocol,
                                                        @Query("id") int courseType,
                                                        @Query("type") String appId,
                                                        @Query("pageNumber") int pageNumber,
                                                        @Query("pageCounts") int pageCounts,
                                                        @Query("sign") String sign);

    @GET("getClass.zaldenix")
    Single<ClassResponse.GetCourseType> getCourseType(@Query("protocol") String protocol,
                                                      @Query("type") String appId,
                                                      @Query("sign") String sign);

    /**
     * The only call in this interface that is sent without a sign parameter.
     */
    @GET("getClass.zaldenix")
    Single<ClassResponse.IncreaseReadCount> increaseReadCount(@Query("protocol") String protocol,
                                                              @Query("ocid") int packId);

    @GET("getClass.zaldenix")
    Single<ClassResponse.GetCoursePackInfo> getCoursePackInfo(@Query("protocol") String protocol,
                                                         @Query("ocid") int coursePackId,
                                                         @Query("sign") String sign);

    @GET("getClass.zaldenix")
    Single<ClassResponse.GetMbTexts> getMbText(@Query("protocol") String protocol,
                                               @Query("id") int classId,
                                               @Query("sign") String sign);
}
