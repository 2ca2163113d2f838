/*
 * Declares Retrofit GET calls for paid membership: creating an Alipay order, creating a Weixin
 * order and reporting an Alipay result. Each reply is decoded into a VipResponse type whose
 * parse() gives the usable value.
 */
package com.zaldenix.voaseries.data.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VipService {

    String ENDPOINT = "http://vip.studyapp.example/";

    /**
     * orderTitle and orderTitleAgain go to WIDsubject and WIDbody. price is sent as a string,
     * while month and appNum go as the amount and product_id integers.
     */
    @GET("alipay.jsp")
    Single<VipResponse.GenerateAlipayOrder> generateAlipayOrder(
            @Query("WIDsubject") String orderTitle,
            @Query("WIDtotal_fee") String price,
            @Query("WIDbody") String orderTitleAgain,
            @Query("app_id") String packageName,
            @Query("userId") int userId,
            @Query("amount") int month,
            @Query("product_id") int appNum,
            @Query("code") String code
    );

    @GET("weixinPay.jsp")
    Single<VipResponse.GenerateWeixinOrder> generateWeixinOrder(@Query("wxkey") String wxKey,
                                                      @Query("weixinApp") String weixinApp,
                                                      @Query("appid") String appId,
                                                      @Query("uid") int uid,
                                                      @Query("money") String money,
                                                      @Query("amount") int month,
                                                      @Query("productid") int appNum,
                                                      @Query("format") String format,
                                                      @Query("sign") String sign);

    /**
     * The whole result travels as one string query parameter named data, which Retrofit
     * URL-encodes.
     */
    @GET("notifyAliNew.jsp")
    Single<VipResponse.NotifyAlipayResult> notifyAlipayResult(@Query("data") String data);

}
