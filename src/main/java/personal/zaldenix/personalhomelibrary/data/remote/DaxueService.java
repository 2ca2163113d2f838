/*
 * Declares the Retrofit interface for a second host, mixing two groups of GET calls: comment calls
 * on one shared path that take a protocol key, and study statistics calls on separate .jsp paths.
 * Each method returns a cold Single of a DaxueResponse class, whose parse turns the decoded body
 * into a domain value or an error. Creator binds the interface to a Retrofit built from a client
 * and factories that the caller supplies.
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import io.reactivex.Single;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DaxueService {

    /**
     * Base for the relative paths below. None of them starts with a slash, so each appends to this
     * root.
     */
    String ENDPOINT = "http://daxue.learning.example/";


    /**
     * The three comment methods share this path and differ only in their query keys. voaid is an
     * int here but a String in getCommentsList; both become the same text.
     */
    @GET("appApi/UnicomApi")
    Single<DaxueResponse.SendTextComment> sendTextComment(
            @Query("protocol") String protocol,
            @Query("appName") String appName,
            @Query("backId") String backId,
            @Query("content") String content,
            @Query("shuoshuotype") int shuoshuotype,
            @Query("star") int star,
            @Query("userid") int userid,
            @Query("voaid") int voaid,
            @Query("platform") String platform,
            @Query("format") String format
    );

    /**
     * Only protocol and id are sent, and the response's parse reduces the reply to a Boolean.
     */
    @GET("appApi/UnicomApi")
    Single<DaxueResponse.UpVoteComment> upVoteComment(
            @Query("protocol") String protocol,
            @Query("id") String id
    );

    /**
     * Pages with pageNumber and pageCounts and decodes into CommentsBean, whose parse succeeds
     * only for codes "501" and "511".
     */
    @GET("appApi/UnicomApi")
    Single<DaxueResponse.CommentsBean> getCommentsList(
            @Query("protocol") String protocol,
            @Query("platform") String platform,
            @Query("format") String format,
            @Query("appName") String appName,
            @Query("voaid") String voaid,
            @Query("pageNumber") int pageNumber,
            @Query("pageCounts") int pageCounts,
            @Query("appid") String appid,
            @Query("userid") int userid,
            @Query("selflg") int selflg
    );

    //对单词评测准确度
    @GET("ecollege/getPassHomePage.jsp")
    Single<DaxueResponse.SumDetailWord> getSumWordDetail(
            @Query("userId") int userId,
            @Query("Lesson") String Lesson,
            @Query("pageNumber") int pageNumber,
            @Query("pageCounts") int pageCounts,
            @Query("chooseType") String lessonType
    );

    /**
     * Uses the same path as getSumWordDetail above, but without paging and with appId, and decodes
     * into SummaryWord instead of a list. The Java name lessonType goes out as chooseType.
     */
    @GET("ecollege/getPassHomePage.jsp")
    Single<DaxueResponse.SummaryWord> getSumWord(
            @Query("userId") int userId,
            @Query("appId") String appId,
            @Query("chooseType") String lessonType
    );

    /**
     * SummaryData is also the response of getSumTest and getSumEvaluate, so all three succeed only
     * when result is 0. Among them, only this call adds mode.
     */
    @GET("ecollege/getStudyRanking.jsp")
    Single<DaxueResponse.SummaryData> getSumListen(
            @Query("uid") int uid,
            @Query("type") String type,
            @Query("total") int total,
            @Query("sign") String sign,
            @Query("start") int start,
            @Query("mode") String mode
    );

    /**
     * Shares its parameters with getSumTestDetail, including the capitalized keys TestMode,
     * NumPerPage and Pageth, which must keep that exact case. Only the path and the decoded
     * element type differ.
     */
    @GET("ecollege/getStudyRecordByTestMode.jsp")
    Single<DaxueResponse.SumDetailListen> getSumListenDetail(
            @Query("uid") int uid,
            @Query("TestMode") int testMode,
            @Query("NumPerPage") int NumPerPage,
            @Query("Pageth") int Pageth,
            @Query("sign") String sign
    );

    @GET("ecollege/getTestRecordDetail.jsp")
    Single<DaxueResponse.SumDetailTest> getSumTestDetail(
            @Query("uid") int uid,
            @Query("TestMode") int testMode,
            @Query("NumPerPage") int NumPerPage,
            @Query("Pageth") int Pageth,
            @Query("sign") String sign
    );

    /**
     * Same keys as getSumListen minus mode, on its own ranking path.
     */
    @GET("ecollege/getTestRanking.jsp")
    Single<DaxueResponse.SummaryData> getSumTest(
            @Query("uid") int uid,
            @Query("type") String type,
            @Query("total") int total,
            @Query("sign") String sign,
            @Query("start") int start
    );

    /**
     * Adds topicid, shuoshuotype and topic to the ranking keys.
     */
    @GET("ecollege/getTopicRanking.jsp")
    Single<DaxueResponse.SummaryData> getSumEvaluate(
            @Query("uid") int uid,
            @Query("type") String type,
            @Query("total") int total,
            @Query("sign") String sign,
            @Query("start") int start,
            @Query("topicid") int topicid,
            @Query("shuoshuotype") int shuoshuotype,
            @Query("topic") String topic
    );

    /**
     * The Java parameter mode goes out as key Lesson, and lessonType as chooseType. It reuses
     * SummaryWord, so success again needs result "200".
     */
    @GET("ecollege/getExampleHomePage.jsp")
    Single<DaxueResponse.SummaryWord> getSumTestExample(
            @Query("userId") int userId,
            @Query("chooseType") String lessonType,
            @Query("Lesson") String mode
    );

    class Creator {

        public static DaxueService createService(OkHttpClient client,
                                                 GsonConverterFactory gsonFactory,
                                                 RxJava2CallAdapterFactory rxJavaFactory) {
            // Built the same way as CnApiService.Creator but against this ENDPOINT, and a new
            // Retrofit is made on every call.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ENDPOINT)
                    .client(client)
                    .addConverterFactory(gsonFactory)
                    .addCallAdapterFactory(rxJavaFactory)
                    .build();
            return retrofit.create(DaxueService.class);
        }

    }
}
