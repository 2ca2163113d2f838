/*
 * Declares four GET endpoints on the CMS host, each returning a Single of a CmsResponse type
 * decoded from JSON by Gson. Each response type implements SingleParser, whose parse turns the raw
 * reply into model data or an error. Creator wires every endpoint to the given client and
 * factories.
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import io.reactivex.Single;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CmsApiService {
    String ENDPOINT = "http://cms.library.example/";

    /**
     * Paging goes by maxId and pageCounts. appLevel is sent as "level", appId as "source" and
     * userId as "myid".
     */
    @GET("cmsApi/getMyNewsList.jsp")
    Single<CmsResponse.GetCategoryHeadlines> getNewsCategoryData(@Query("level") String appLevel,
                                                                 @Query("source") String appId,
                                                                 @Query("pageCounts") int pageCounts,
                                                                 @Query("maxId") int maxId,
                                                                 @Query("format") String format,
                                                                 @Query("myid") String userId,
                                                                 @Query("categoryId") int categoryId);

    /**
     * The argument named maxId is sent under the key "NewsIds", so it selects news items by id.
     */
    @GET("cmsApi/getNews.jsp")
    Single<CmsResponse.GetCategoryTopHeadlines> getNewsDetail(@Query("NewsIds") int maxId);

    /**
     * length and start go out as "total" and "start", and sign is passed through exactly as the
     * caller gives it.
     */
    @GET("newsApi/getNewsRanking.jsp")
    Single<CmsResponse.SummaryRead> getSumRead(@Query("uid") int uid, @Query("type") String type,
                                               @Query("total") int length, @Query("start") int start,
                                               @Query("mode") String mode, @Query("sign") String sign);

    /**
     * Uses the same length and start values as getSumRead, but under the keys "thisNumber" and
     * "startNumber". It also sends a format in place of mode and sign.
     */
    @GET("newsApi/getRecentRV.jsp")
    Single<CmsResponse.SumDetailRead> getSumReadDetail(@Query("uid") int uid, @Query("format") String format,
                                                       @Query("thisNumber") int length, @Query("startNumber") int start);

    class Creator {
        public static CmsApiService createService(OkHttpClient httpClient,
                                                  GsonConverterFactory gsonConverterFactory,
                                                  RxJava2CallAdapterFactory rxJava2CallAdapterFactory) {
            // This builder uses a Gson converter, unlike the XML one in ApiService, so each host
            // gets its own Retrofit instance.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ENDPOINT)
                    .client(httpClient)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJava2CallAdapterFactory)
                    .build();
            return retrofit.create(CmsApiService.class);
        }
    }
}
