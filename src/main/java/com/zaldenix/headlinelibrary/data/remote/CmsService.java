/*
 * Retrofit interface for the CMS host. It fetches headline lists and article text, either signed
 * by uid, appid and sign or from the news endpoints keyed by news id, plus a news PDF location.
 * The bodies come from CmsResponse or AppsResponse and are turned into results by the caller.
 */
package com.zaldenix.headlinelibrary.data.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CmsService {

    /**
     * Base URL for the Retrofit instance; each path below is resolved against it.
     */
    String ENDPOINT = "http://cms.example/";

    /**
     * sign is computed by the caller and sent as given. page and total select which page of
     * headlines to return and how many.
     */
    @GET("dataapi/jsp/getTitle.jsp")
    Single<CmsResponse.GetHeadlines> getHeadlines(@Query("uid") int uid,
                                                  @Query("appid") String appId,
                                                  @Query("type") String type,
                                                  @Query("page") int pageNum,
                                                  @Query("total") int total,
                                                  @Query("format") String format,
                                                  @Query("sign") String sign);

    @GET("dataapi/jsp/getText.jsp")
    Single<CmsResponse.GetDetail> getDetail(@Query("uid") int uid,
                                            @Query("appid") String appId,
                                            @Query("type") String type,
                                            @Query("id") String id,
                                            @Query("format") String format,
                                            @Query("sign") String sign);

    /**
     * Paged news list for the user: maxId and pageNum choose the page, pageCounts sets its size,
     * and categoryId filters it.
     */
    @GET("cmsApi/getMyNewsList.jsp")
    Single<CmsResponse.GetHeadlines> getNews(@Query("myid") int uid,
                                             @Query("pageCounts") int pageCounts,
                                             @Query("pageNum") int pageNum,
                                             @Query("maxId") String maxId,
                                             @Query("categoryId") int categoryId);

    /**
     * Overloads getDetail with only String parameters, so Java tells it apart from the signed
     * version by its parameter list. It reads a news article by NewsId.
     */
    @GET("cmsApi/getText.jsp")
    Single<CmsResponse.GetNewsDetail> getDetail(@Query("NewsId") String id,
                                                @Query("format") String format,
                                                @Query("appid") String appId);

    /**
     * Same lookup shape as the apps-host PDF calls, keyed by newsid.
     */
    @GET("cmsApi/getNewspdfFile_new.jsp")
    Single<AppsResponse.GetPDFInfo> getNewsPdf(@Query("type") String type,
                                               @Query("newsid") String newsId,
                                               @Query("isenglish") int isEnglish);
}
