/*
 * Declares the Retrofit GET requests for one service host, each returning an RxJava Single that
 * emits one decoded response object or an error. A MixedConverterFactory annotation on each method
 * picks JSON or XML decoding for that call. Methods with a fixed path resolve it against the base
 * URL, while methods taking a @Url argument get their path or full URL from the caller on every
 * call. Each int or double argument is sent as its decimal text. String arguments passed as null
 * are left out of the query. No state is shared, so calls are independent and can run in any
 * order.
 */
package com.zaldenix.voaseries.data.remote;

import com.zaldenix.retrofit2.converter.mixed.MixedConverterFactory;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Apps服务
 */
public interface AppsService {

    String ENDPOINT = "http://apps.vendor.example/";
    String FIELDS_ALL = "all";

    @MixedConverterFactory.JSON
    @GET
    Single<AppsResponse.Titles> getTitles(@Url String url,
                                            @Query("maxid") int maxid,
                                            @Query("pages") int pages,
                                            @Query("pageNum") int pageNum,
                                            @Query("parentID") int parentID,
                                            @Query("type") String type,
                                            @Query("format") String format,
                                            @QueryMap Map<String, String> signParams);

    /**
     * This is the only call decoded as XML. The double sentence id goes into the query as its Java
     * text, so 12 is sent as "12.0".
     */
    @MixedConverterFactory.XML
    @GET("zaldenix/updateCollect.jsp")
    Single<AppsResponse.UpdateCollect> updateCollect(@Query("groupName") String groupName,
                                                       @Query("sentenceFlg") String sentenceFlg,
                                                       @Query("appId") String appId,
                                                       @Query("userId") int userId,
                                                       @Query("type") String type,
                                                       @Query("voaId") int voaId,
                                                       @Query("sentenceId") double senenceId,
                                                       @Query("topic") String topic);

    /**
     * Sends the user id and app id as plain query values and decodes the JSON reply.
     */
    @MixedConverterFactory.JSON
    @GET("minutes/doCheckIP.jsp")
    Single<AppsResponse.GetIPLocation> getIPLocation(@Query("uid") int userid,
                                                       @Query("appid") String appid);

    /**
     * Takes no arguments, so the request is always the same fixed path with an empty query.
     */
    @MixedConverterFactory.JSON
    @GET("minutes/doCheckIPBBC.jsp")
    Single<AppsResponse.CheckIsBJHD> checkIsBJHD();

    /**
     * isEnglish is an int, not a boolean, and is sent as whatever number the caller passes.
     */
    @MixedConverterFactory.JSON
    @GET("minutes/getBbcpdfFile_new.jsp")
    Single<AppsResponse.PdfPath> getBBCPdf(@Query("bbcid") int bbcid,
                                             @Query("type") String type,
                                             @Query("isenglish") int isEnglish);

    /**
     * Uses the same paging and filter parameters as getTitles but on a fixed path and without
     * signParams.
     */
    @MixedConverterFactory.JSON
    @GET("minutes/titleOneApi.jsp")
    Single<AppsResponse.GetTitle> getBBCTitle(@Query("maxid") int maxid,
                                                @Query("pages") int pages,
                                                @Query("pageNum") int pageNum,
                                                @Query("parentID") int parentID,
                                                @Query("type") String type,
                                                @Query("format") String format);

    /**
     * Shares the bbcid and format parameters with getBbcWord, so one item id can feed both
     * requests.
     */
    @MixedConverterFactory.JSON
    @GET("minutes/questionApi.jsp")
    Single<AppsResponse.GetBBCExam> getBbcExam(@Query("bbcid") int bbcid,
                                                 @Query("format") String format);

    @MixedConverterFactory.JSON
    @GET("minutes/bbcwordsApi.jsp")
    Single<AppsResponse.GetBBCWord> getBbcWord(@Query("bbcid") int bbcid,
                                                 @Query("format") String format);

    /**
     * Decodes into the same GetTitle type as getBBCTitle, so callers can handle both replies
     * alike.
     */
    @MixedConverterFactory.JSON
    @GET("zaldenix/titleOneApi.jsp")
    Single<AppsResponse.GetTitle> getVoaTitle(@Query("voaId") int voaId,
                                                @Query("format") String format);

    /**
     * Mirrors getBBCPdf parameter for parameter, with voaid in place of bbcid.
     */
    @MixedConverterFactory.JSON
    @GET("zaldenix/getVoapdfFile_new.jsp")
    Single<AppsResponse.PdfPath> getVoaPdf(@Query("voaid") int voaId,
                                             @Query("type") String type,
                                             @Query("isenglish") int isEnglish);

    @MixedConverterFactory.JSON
    @GET("zaldenix/textExamApi.jsp")
    Single<AppsResponse.GetVoaWordAndExam> getVoaWordAndExam(@Query("voaid") int voaid,
                                                               @Query("format") String format);

    @MixedConverterFactory.JSON
    @GET("voa/recommend.jsp")
    Single<AppsResponse.GetSearchHotWords> getSearchHotWords(@Query("newstype") String newstype);

    /**
     * Takes exactly the same arguments as searchNewPart. Only the type the JSON body is decoded
     * into differs.
     */
    @MixedConverterFactory.JSON
    @GET
    Single<AppsResponse.SearchNewAll> searchNewAll(@Url String url,
                                                     @Query("key") String key,
                                                     @Query("pages") int pages,
                                                     @Query("pageNum") int pageNum,
                                                     @Query("parentID") int parentID,
                                                     @Query("type") String type,
                                                     @Query("flg") int flg,
                                                     @Query("appid") String appid,
                                                     @Query("userid") int userid,
                                                     @Query("format") String format);

    @MixedConverterFactory.JSON
    @GET
    Single<AppsResponse.SearchNewPart> searchNewPart(@Url String url,
                                                       @Query("key") String key,
                                                       @Query("pages") int pages,
                                                       @Query("pageNum") int pageNum,
                                                       @Query("parentID") int parentID,
                                                       @Query("type") String type,
                                                       @Query("flg") int flg,
                                                       @Query("appid") String appid,
                                                       @Query("userid") int userid,
                                                       @Query("format") String format);

    /**
     * Decodes into the Titles type that getTitles also returns. Like getTitles, it appends the
     * caller's signParams entries to the query.
     */
    @MixedConverterFactory.JSON
    @GET
    Single<AppsResponse.Titles> searchTitle(@Url String url,
                                              @Query("key") String key,
                                              @Query("pages") int pages,
                                              @Query("pageNum") int pageNum,
                                              @Query("parentID") int parentID,
                                              @Query("fields") String fields,
                                              @Query("appid") String appid,
                                              @Query("format") String format,
                                              @QueryMap Map<String, String> signParams);

    @MixedConverterFactory.JSON
    @GET("voa/recommendByKeyword.jsp")
    Single<AppsResponse.GetHotWordsArticles> getHotWordsArticles(@Query("newstype") String newstype,
                                                                   @Query("keyword") String keyword,
                                                                   @Query("userid") int userid);

    /**
     * Fetches one item whose numeric id is sent as voaid.
     */
    @MixedConverterFactory.JSON
    @GET
    Single<AppsResponse.GetDetail> getDetail(@Url String url,
                                               @Query("voaid") int voaId,
                                               @Query("format") String format);

    /**
     * Sends the whole ids string as a single voaid value, which Retrofit percent-encodes where
     * needed. Any splitting of that string into separate ids is left to the server.
     */
    @MixedConverterFactory.JSON
    @GET
    Single<AppsResponse.GetDetailInBatch> getDetailInBatch(@Url String url,
                                                             @Query("voaid") String ids,
                                                             @Query("format") String format);
}
