/*
 * Declares Retrofit calls on word pages: a paged note-word list for a user, a single word lookup,
 * and a form POST that updates words for a user.
 */
package com.zaldenix.voaseries.data.remote;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WordService {

    String ENDPOINT = "http://word.studyapp.example/";

    String GROUP_NAME = "Zaldenix";

    /**
     * The user id goes under the short key u, unlike the uid key used by getWord.
     */
    @GET("words/wordListService.jsp")
    Single<WordResponse.GetNoteWords> getNoteWords(@Query("u") int uid,
                                                   @Query("pageNumber") int pageNumber,
                                                   @Query("pageCounts") int pageCounts);

    /**
     *
     * @param word 要查词的单词
     * @param uid 用户id
     * @param appId 应用的id
     * @return 查词结果
     */
    @GET("words/apiWord.jsp")
    Single<WordResponse.Dict> getWord(@Query("q") String word,
                                      @Query("uid") int uid,
                                      @Query("appid") String appId,
                                      @Query("testmode") int testMode);

    /**
     * All four arguments travel in the form body, and mod is passed through as given.
     */
    @FormUrlEncoded
    @POST("words/updateWord.jsp")
    Single<WordResponse.Update> updateWords(@Field("userId") int userId,
                                    @Field("mod") String mod,
                                    @Field("groupName") String groupName,
                                    @Field("word") String word);
}
