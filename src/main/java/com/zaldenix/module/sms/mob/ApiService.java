/*
 * Retrofit definition of the phone-number check: a GET with userphone and format query parameters,
 * whose reply Gson maps to ApiResponse.CheckPhoneNumber.
 */
package com.zaldenix.module.sms.mob;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

interface ApiService {
    String ENDPOINT = "http://api.sms-service.example/";

    @GET("sendMessage3.jsp")
    Single<ApiResponse.CheckPhoneNumber> checkPhoneNumber(@Query("userphone") String phoneNumber,
                                                          @Query("format") String format);
}
