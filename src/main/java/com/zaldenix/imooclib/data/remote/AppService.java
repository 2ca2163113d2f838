/*
 * Declares the Retrofit calls to the app service for slides, course purchase and purchase history.
 * Each returns a Single of the matching AppResponse wrapper, whose parse() the caller then
 * applies.
 */
package com.zaldenix.imooclib.data.remote;

import com.zaldenix.retrofit2.converter.mixed.MixedConverterFactory;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppService {

    String ENDPOINT = "https://app.edu-service.example/";

    /**
     * Marked JSON because GetSlide uses Gson names; the two purchase calls are marked XML to match
     * their Simple XML annotated replies.
     */
    @MixedConverterFactory.JSON
    @GET("dev/getScrollPicApi.jsp")
    Single<AppResponse.GetSlide> getSlide(@Query("type") String appId);

    @MixedConverterFactory.XML
    @GET("pay/payClassApi.jsp")
    Single<AppResponse.PurchaseCourse> purchaseCourse(@Query("userId") String userId,
                                                      @Query("amount") int amount,
                                                      @Query("appId") String appId,
                                                      @Query("productId") String productId,
                                                      @Query("packageId") int packageId,
                                                      @Query("sign") String sign);

    @MixedConverterFactory.XML
    @GET("pay/apiGetPayRecord.jsp")
    Single<AppResponse.GetCoursePurchaseInfo> getCoursePurchaseInfo(@Query("userId") String userId,
                                                                    @Query("appId") String appId,
                                                                    @Query("packageId") int packageId,
                                                                    @Query("sign") String sign);
}
