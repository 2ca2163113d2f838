/*
 * Retrofit declaration for a word query whose full URL is supplied on each call. Its query
 * parameters are appended in declaration order.
 */
package com.zaldenix.module.dictionary.data.remote;

import com.zaldenix.module.dictionary.data.mode.WordResult;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AppsService {

    String ENDPOINT = "http://apps.vocabsite.example/";

    /**
     * queryWord(url, "apple", 1, 1, 1, "json") requests
     * url?key=apple&pages=1&pageNum=1&flg=1&format=json.
     */
    @GET
    Single<WordResult> queryWord(@Url String url,@Query("key") String key,@Query("pages") int pages,@Query("pageNum") int pageNum, @Query("flg")int flg, @Query("format")String format);

}
