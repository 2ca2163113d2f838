/*
 * Retrofit interface for the apps host, covering the content sources VOA, BBC, song, Japanese and
 * TED. It fetches title lists, single titles, full texts and PDF file locations. List calls page
 * with maxid, pages and pageNum, and some add a parentID or extra course parameters. Each call
 * returns a parser body from AppsResponse or CmsResponse, which the caller turns into a result.
 */
package com.zaldenix.headlinelibrary.data.remote;

import io.reactivex.Single;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AppsService {

    /**
     * Base URL for the Retrofit instance; each path below is resolved against it.
     */
    String ENDPOINT = "http://apps.example/";

    /**
     * Looks up one VOA title by id. The body keeps only the first match, so an empty result
     * becomes an error.
     */
    @GET("portal/titleOneApi.jsp")
    Single<AppsResponse.GetTitle> getVoaTitle(@Query("voaId") String voaId,
                                              @Query("format") String format);

    /**
     * The PDF lookups share one shape: a type, a content id and an isenglish int. Only the id
     * parameter name differs per source: bbcid here, voaid for Japanese and VOA, and songid for
     * songs.
     */
    @GET("minutes/getBbcpdfFile_new.jsp")
    Single<AppsResponse.GetPDFInfo> getBBCPdf(@Query("type") String type,
                                              @Query("bbcid") String bbcId,
                                              @Query("isenglish") int isEnglish);

    @GET("portal/getJapanpdfFile.jsp")
    Single<AppsResponse.GetPDFInfo> getJAPPdf(@Query("type") String type,
                                              @Query("voaid") String voaId,
                                              @Query("isenglish") int isEnglish);

    @GET("afterclass/getSongpdfFile_new.jsp")
    Single<AppsResponse.GetPDFInfo> getSongPdf(@Query("type") String type,
                                               @Query("songid") String songId,
                                               @Query("isenglish") int isEnglish);

    @GET("portal/getVoapdfFile_new.jsp")
    Single<AppsResponse.GetPDFInfo> getVoaPdf(@Query("type") String type,
                                              @Query("voaid") String voaId,
                                              @Query("isenglish") int isEnglish);

    /**
     * Returns the full VOA text as a CmsResponse.GetDetail body.
     */
    @GET("portal/textExamApi.jsp")
    Single<CmsResponse.GetDetail> getDetails(@Query("voaid") String voaId,
                                             @Query("format") String format);

    @GET("minutes/textAllApi.jsp")
    Single<CmsResponse.GetBBCDetail> getBBCDetails(@Query("bbcid") String bbcId,
                                                   @Query("format") String format);

    /**
     * Song text is read into the same body type as BBC text. The id parameter is spelled SongId,
     * with a capital S.
     */
    @GET("afterclass/getText.jsp")
    Single<CmsResponse.GetBBCDetail> getSongDetails(@Query("SongId") String songId,
                                                    @Query("format") String format);

    @GET("portal/titleApi.jsp")
    Single<CmsResponse.GetHeadlines> getVoaData(@Query("type") String type,
                                                @Query("format") String format,
                                                @Query("appid") String appId,
                                                @Query("maxid") String maxId,
                                                @Query("pages") int pageCount,
                                                @Query("pageNum") int pageNum,
                                                @Query("parentID") int parentId,
                                                @QueryMap HashMap<String, String> courseParam);

    /**
     * Same paging parameters as getVoaData, on a different path and without the extra course map.
     */
    @GET("portal/titleChangSuApi.jsp")
    Single<CmsResponse.GetHeadlines> getCSVoaData(@Query("type") String type,
                                                @Query("format") String format,
                                                @Query("appid") String appId,
                                                @Query("maxid") String maxId,
                                                @Query("pages") int pageCounts,
                                                @Query("pageNum") int pageNum,
                                                @Query("parentID") int parentId);

    /**
     * TED lists have no parentID but do take the extra course map.
     */
    @GET("portal/titleTed.jsp")
    Single<CmsResponse.GetHeadlines> getTEDData(@Query("type") String type,
                                                @Query("format") String format,
                                                @Query("appid") String appId,
                                                @Query("maxid") String maxId,
                                                @Query("pages") int pageCounts,
                                                @Query("pageNum") int pageNum,
                                                @QueryMap HashMap<String, String> courseParam);

    /**
     * Same parameters as getCSVoaData, on the BBC title path.
     */
    @GET("minutes/titleApi.jsp")
    Single<CmsResponse.GetHeadlines> getBBCData(@Query("type") String type,
                                                @Query("format") String format,
                                                @Query("appid") String appId,
                                                @Query("maxid") String maxId,
                                                @Query("pages") int pageCounts,
                                                @Query("pageNum") int pageNum,
                                                @Query("parentID") int parentId);

    /**
     * Sends list-style paging parameters but parses the reply as a single title, so only its first
     * headline is used.
     */
    @GET("minutes/titleOneApi.jsp")
    Single<AppsResponse.GetTitle> getBBCTitle(@Query("maxid") String maxId,
                                              @Query("pages") int pageCount,
                                              @Query("pageNum") int pageNum,
                                              @Query("parentID") int parentId,
                                              @Query("type") String type,
                                              @Query("format") String format);

}
