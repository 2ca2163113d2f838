/*
 * Declares two Retrofit GET calls, one for a user's study-evaluation summary and one for its paged
 * details, with Gson-parsed replies of type AiResponse.SummaryEvaluate and
 * AiResponse.SumEvaDetail, plus a Creator that builds the proxy.
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import io.reactivex.Single;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AiServiceS {

    /**
     * Base for the relative paths in the annotations; Retrofit requires it to end in "/" and
     * throws IllegalArgumentException otherwise.
     */
    String ENDPOINT = "http://ai.learnapp.example/";

    /**
     * 获取学习测评汇总
     * @param userId      userId
     * @param language    language
     * @param type        type
     * @param newsType    newsType
     * @return            {"avg":"42","total":"20","result":"200"，"rankNum":759}
     */
    @GET("management/getHomePage.jsp")
    Single<AiResponse.SummaryEvaluate> getSumEvaluate(
            @Query("userId") int userId,
            @Query("language") String language,
            @Query("type") String type,
            @Query("newstype") String newsType);


    /**
     * 获取学习测评详情
     * @param userId      userId
     * @param language    language
     * @param newsType    newsType
     * @param lastId      curPageNo
     * @param pageCounts  pageCounts
     */
    @GET("management/getDetailInfo.jsp")
    Single<AiResponse.SumEvaDetail> getSumEvaluateDetail(
            @Query("userId") int userId,
            @Query("language") String language,
            @Query("newstype") String newsType,
            @Query("lastId") int lastId,
            @Query("pageCounts") int pageCounts);


    class Creator {

        /**
         * Builds a new Retrofit on each call from the given client and factories. The Gson factory
         * parses the bodies, and the RxJava 2 adapter is what lets these methods return Single.
         */
        public static AiServiceS createService(OkHttpClient okhttp, GsonConverterFactory gson,
                                              RxJava2CallAdapterFactory rxJava) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ENDPOINT)
                    .client(okhttp)
                    .addConverterFactory(gson)
                    .addCallAdapterFactory(rxJava)
                    .build();
            return retrofit.create(AiServiceS.class);
        }

    }
}
