/*
 * The article hosts' title endpoints: one article's title by id (voa, bbc) and the pages of titles
 * of each kind of article, for the article list (ArtListFragment) and the jumps from a doing or a
 * comment to its article (SkipPresenter).
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import io.reactivex.Single;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppsService {

    /**
     * Retrofit resolves each relative path below against this base. It must end in a slash, or
     * Retrofit.Builder.baseUrl throws.
     */
    String ENDPOINT = "http://apps.example/";

    /**
     * Returns one article's title by voaId. A null String argument is left out of the query
     * string, while int arguments are always sent. getVoaTitle uses the same path but sends only
     * voaId and format.
     */
    @GET("portal/titleOneApi.jsp")
    Single<AppsResponse.GetTitle> getVoaDetail(@Query("type") String type,
                                               @Query("voaId") int voaId,
                                               @Query("lang") String lang);

    /**
     * getBBCDetail and getBBCTitle call the same path with the same six parameters in a different
     * order. Retrofit adds query pairs in parameter order, so only the order inside the url
     * differs.
     */
    @GET("minutes/titleOneApi.jsp")
    Single<AppsResponse.GetTitle> getBBCDetail(@Query("type") String type,
                                               @Query("parentID") int parentId,
                                               @Query("maxid") int maxId,
                                               @Query("pages") int pages,
                                               @Query("pageNum") int pageNum,
                                               @Query("format") String format);

    /**
     * Callers must match this argument order, which differs from getBBCDetail even though both
     * take three ints in a row.
     */
    @GET("minutes/titleOneApi.jsp")
    Single<AppsResponse.GetTitle> getBBCTitle(@Query("maxid") int maxId,
                                              @Query("pages") int pages,
                                              @Query("pageNum") int pageNum,
                                              @Query("parentID") int parentId,
                                              @Query("type") String type,
                                              @Query("format") String format);

    @GET("portal/titleOneApi.jsp")
    Single<AppsResponse.GetTitle> getVoaTitle(@Query("voaId") int voaId,
                                              @Query("format") String format);

    /**
     * This and the two calls after it take the same seven query parameters in the same order and
     * differ only in path. All the list calls return GetCategoryHeadlines, while the single-title
     * calls return GetTitle.
     */
    @GET("portal/titleApi.jsp")
    Single<CmsResponse.GetCategoryHeadlines> getVOACategoryData(@Query("type") String type,
                                                                @Query("format") String format,
                                                                @Query("appid") String appId,
                                                                @Query("maxid") int maxId,
                                                                @Query("pages") int pages,
                                                                @Query("pageNum") int pageNum,
                                                                @Query("parentID") int parentId);

    /**
     * Same parameters as getVOACategoryData, against a different portal path.
     */
    @GET("portal/titleChangSuApi.jsp")
    Single<CmsResponse.GetCategoryHeadlines> getCSCategoryData(@Query("type") String type,
                                                               @Query("format") String format,
                                                               @Query("appid") String appId,
                                                               @Query("maxid") int maxId,
                                                               @Query("pages") int pages,
                                                               @Query("pageNum") int pageNum,
                                                               @Query("parentID") int parentId);

    /**
     * Same parameters again, against the minutes path that the BBC title calls also use.
     */
    @GET("minutes/titleApi.jsp")
    Single<CmsResponse.GetCategoryHeadlines> getBBCCategoryData(@Query("type") String type,
                                                                @Query("format") String format,
                                                                @Query("appid") String appId,
                                                                @Query("maxid") int maxId,
                                                                @Query("pages") int pages,
                                                                @Query("pageNum") int pageNum,
                                                                @Query("parentID") int parentId);

    /**
     * Unlike the calls above, this one sends no parentID.
     */
    @GET("portal/titleTed.jsp")
    Single<CmsResponse.GetCategoryHeadlines> getTEDCategoryData_0(@Query("type") String type,
                                                                  @Query("format") String format,
                                                                  @Query("appid") String appId,
                                                                  @Query("maxid") int maxId,
                                                                  @Query("pages") int pages,
                                                                  @Query("pageNum") int pageNum);

    /**
     * Adds content and sign and drops parentID. sign is sent exactly as the caller passes it, and
     * nothing here computes it.
     */
    @GET("portal/titleVideoApi.jsp")
    Single<CmsResponse.GetCategoryHeadlines> getTopVideoCategoryData(@Query("type") String type,
                                                                     @Query("format") String format,
                                                                     @Query("appid") String appId,
                                                                     @Query("content") String content,
                                                                     @Query("maxid") int maxId,
                                                                     @Query("pages") int pages,
                                                                     @Query("pageNum") int pageNum,
                                                                     @Query("sign") String sign);

    /**
     * The only list call that takes lang, placed after parentID.
     */
    @GET("portal/titleJapanApi.jsp")
    Single<CmsResponse.GetCategoryHeadlines> getJAPCategoryData(@Query("type") String type,
                                                                @Query("format") String format,
                                                                @Query("appid") String appId,
                                                                @Query("maxid") int maxId,
                                                                @Query("pages") int pages,
                                                                @Query("pageNum") int pageNum,
                                                                @Query("parentID") int parentId,
                                                                @Query("lang") String lang);

    /**
     * Builds the Retrofit implementation. The HTTP client, the Gson converter and the RxJava2
     * adapter all come from the caller.
     */
    class Creator {

        public static AppsService createService(OkHttpClient client,
                                                GsonConverterFactory gsonFactory,
                                                RxJava2CallAdapterFactory rxJavaFactory) {
            // The RxJava2 call adapter is what lets these methods return Single. Each Single sends
            // its request on subscribe and emits either the parsed body or an error, with non-2xx
            // responses arriving as HttpException.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ENDPOINT)
                    .client(client)
                    .addConverterFactory(gsonFactory)
                    .addCallAdapterFactory(rxJavaFactory)
                    .build();
            // Returns a dynamic proxy. Each method's annotations are checked the first time that
            // method is called, not here.
            return retrofit.create(AppsService.class);
        }
    }
}
