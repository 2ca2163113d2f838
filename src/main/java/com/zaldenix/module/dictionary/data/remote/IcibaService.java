/*
 * Retrofit declaration that queries index.php with word, a and c parameters and returns the raw
 * Gson JsonObject.
 */
package com.zaldenix.module.dictionary.data.remote;

import com.google.gson.JsonObject;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IcibaService {

    String ENDPOINT = "http://www.iciba.com/";

    /**
     * Callers read the fields themselves, because no model class maps this response.
     */
    @GET("index.php")
    Single<JsonObject> queryIciba(@Query("word") String word, @Query("a") String action, @Query("c") String controller);

}
