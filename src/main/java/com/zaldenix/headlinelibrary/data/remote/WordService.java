/*
 * Retrofit calls to the word host: a dictionary lookup sent under the q key, and a word-list
 * update for one user.
 */
package com.zaldenix.headlinelibrary.data.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WordService {

    String ENDPOINT = "http://word.zaldenix.cn/";
    String GROUP_NAME = "Zaldenix";

    @GET("words/apiWord.jsp")
    Single<WordResponse.Dict> getWord(@Query("q") String word);

    /**
     * words is sent under the singular word key and cuzFlag under mod.
     */
    @GET("words/updateWord.jsp")
    Single<WordResponse.Update> updateWords(@Query("userId") int uId,
                                            @Query("mod") String cuzFlag,
                                            @Query("groupName") String groupName,
                                            @Query("word") String words);
}
