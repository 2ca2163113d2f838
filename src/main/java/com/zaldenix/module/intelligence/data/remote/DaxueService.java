/*
 * Retrofit declarations for the study-record service: aggregate counts, a ranking, and paged
 * per-lesson details, all keyed by uid. Only some calls send sign and format. getWordDetails
 * returns an untyped JsonObject.
 */
package com.zaldenix.module.intelligence.data.remote;

import com.google.gson.JsonObject;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DaxueService {
    String ENDPOINT = "http://records.learning.example/ecollege/";

    @GET("getWordsRecord.jsp")
    Single<DaxueResponse.GetWordResult> getWordResult(
            @Query("uid") int uid,
            @Query("sign") String sign,
            @Query("format") String format
    );

    @GET("getTestRecord.jsp")
    Single<DaxueResponse.GetTestResult> getTestResult(
            @Query("uid") int uid
    );

    @GET("getStudyRecord.jsp")
    Single<DaxueResponse.GetUserLearnRecord> getUserLearnRecord(
            @Query("uid") int uid
    );

    @GET("getPaiming.jsp")
    Single<DaxueResponse.GetUserResultRank> getUserResultRank(
            @Query("uid") int uid,
            @Query("format") String format
    );

    /**
     * The reply is raw JSON, so no SingleParser status check applies; whoever reads it has to
     * check the result before trusting its fields.
     */
    @GET("getWordsRecordDetail.jsp")
    Single<JsonObject> getWordDetails(
            @Query("uid") int uid,
            @Query("TestMode") int testMode,
            @Query("sign") String sign,
            @Query("format") String format
    );

    /**
     * Pageth and NumPerPage page the results and TestMode is forwarded as given; the reply's
     * parse() yields the plain list of rows.
     */
    @GET("getTestRecordDetail.jsp")
    Single<DaxueResponse.GetTestDetails> getTestDetails(
            @Query("uid") int uid,
            @Query("TestMode") int testMode,
            @Query("Pageth") int pageth,
            @Query("NumPerPage") int numPerPage,
            @Query("sign") String sign,
            @Query("format") String format
    );

    @GET("getStudyRecordByTestMode.jsp")
    Single<DaxueResponse.GetLearnDetails> getLearnDetails(
            @Query("uid") int uid,
            @Query("TestMode") int testMode,
            @Query("Pageth") int pageth,
            @Query("NumPerPage") int numPerPage,
            @Query("sign") String sign,
            @Query("format") String format
    );
}
