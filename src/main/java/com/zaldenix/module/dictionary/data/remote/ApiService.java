/*
 * Retrofit declaration of the word API. getWord sends the word as the q query parameter and emits
 * the parsed DictResponse.
 */
package com.zaldenix.module.dictionary.data.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    String ENDPOINT = "http://word.vocabsite.example/";


    /**
     * The relative path resolves against the Retrofit base URL.
     */
    @GET("words/apiWord.jsp")
    Single<ApiResponse.DictResponse> getWord(@Query("q") String word);
}
