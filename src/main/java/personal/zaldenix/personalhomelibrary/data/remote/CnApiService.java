/*
 * Declares the Retrofit interface for one remote service, plus a factory that binds the interface
 * to a Retrofit instance. Callers build the service once through Creator.createService, then call
 * any method to get a cold Single. The HTTP GET runs when that Single is subscribed, and it emits
 * either the Gson-decoded CnApiResponse class or an error. Every request value travels as a URL
 * query parameter, so the methods differ only in which query keys they send and which response
 * class Gson fills.
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import io.reactivex.Single;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CnApiService {

    String ENDPOINT = "http://api.learning.example/";

    /**
     * Every method in this interface uses this same path, so the operations differ only in their
     * query parameters; protocol is the one key that all of them send. Retrofit turns each int
     * argument into decimal text. A String argument passed as null is left out of the URL rather
     * than sent empty.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.VideoList> getVideoList(
            @Query("protocol") String protocol,
            @Query("format") String format,
            @Query("sign") String sign,
            @Query("type") String type,
            @Query("uid") int uid,
            @Query("chooseId") int chooseId,
            @Query("pageNumber") int pageNumber,
            @Query("pageCounts") int pageCounts
    );

    @GET("v2/api.zaldenix")
    Single<CnApiResponse.AlbumListData> getAlbumList(
            @Query("protocol") String protocol,
            @Query("format") String format,
            @Query("uid") int uid,
            @Query("type") String type,
            @Query("sign") String sign
    );

    /**
     * The call carries a numeric handle together with album id, picture id, password and album
     * name. The ints always go out, so a caller that has no id to give still sends a number such
     * as 0. Unneeded String keys can be dropped by passing null.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.AlbumHandleBack> handleAlbum(
            @Query("protocol") String protocol,
            @Query("uid") int uid,
            @Query("lookUid") int lookUid,
            @Query("handle") int handle,
            @Query("sign") String sign,
            @Query("format") String format,
            @Query("albumid") int albumid,
            @Query("picid") int picid,
            @Query("password") String password,
            @Query("albumname") String albumname
    );

    /**
     * Pairs uid with myid and adds pageNumber and pageCounts, so a listing comes back one page at
     * a time. The caller repeats the call with another pageNumber to read further pages.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetAlbum> getAlbum(
            @Query("protocol") String protocol,
            @Query("format") String format,
            @Query("uid") int uid,
            @Query("myid") int myid,
            @Query("albumid") int albumid,
            @Query("pageNumber") int pageNumber,
            @Query("pageCounts") int pageCounts,
            @Query("type") String type,
            @Query("sign") String sign
    );


    /**
     * Most ids here are Strings, unlike the int ids elsewhere. Retrofit URL-encodes each value, so
     * message text with spaces or non-ASCII characters reaches the server as percent-escaped query
     * text.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.SendComment> sendComment(
            @Query("protocol") String protocol,
            @Query("upid") String upid,
            @Query("fromUid") String fromUid,
            @Query("uid") int uid,
            @Query("grade") String grade,
            @Query("doid") String doid,
            @Query("sign") String sign,
            @Query("username") String username,
            @Query("message") String message,
            @Query("feedid") String feedid,
            @Query("fromMsg") String fromMsg
    );

    /**
     * Decodes into SendComment2, a different class from sendComment's response, so the two methods
     * are not interchangeable even though both take a message and a feedid.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.SendComment2> addComment(
            @Query("protocol") String protocol,
            @Query("id") String id,
            @Query("uid") int uid,
            @Query("authorid") String authorid,
            @Query("type") String type,
            @Query("message") String message,
            @Query("author") String author,
            @Query("format") String format,
            @Query("feedid") String feedid,
            @Query("sign") String sign
    );

    /**
     * protocol, id and authorid are ints here while feedid stays a String. On the wire both forms
     * become the same text; the Java type only decides whether a caller can pass null to drop the
     * key.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.CommentList> getCommentList(
            @Query("protocol") int protocol,
            @Query("id") int id,
            @Query("idType") String idType,
            @Query("authorid") int authorid,
            @Query("format") String format,
            @Query("pageNumber") int pageNumber,
            @Query("feedid") String feedid
    );

    /**
     * Like every method here this is a GET, so title, reply and image are URL-encoded into the
     * query string rather than sent in a request body.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.MessageCode> sendIyuCircle(
            @Query("protocol") String protocol,
            @Query("format") String format,
            @Query("platform") String platform,
            @Query("uid") int uid,
            @Query("username") String username,
            @Query("idtype") String idtype,
            @Query("id") String id,
            @Query("title") String title,
            @Query("reply") String reply,
            @Query("image") String image,
            @Query("sign") String sign
    );

    @GET("v2/api.zaldenix")
    Single<CnApiResponse.FeedBean> getFeedInfo(
            @Query("protocol") int protocol,
            @Query("format") String format,
            @Query("feedid") int feedId
    );

    /**
     * type is an int here, whereas most methods send type as a String; either way it reaches the
     * server as text.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.SearchUser> searchUser(
            @Query("protocol") String protocol,
            @Query("uid") int uid,
            @Query("search") String search,
            @Query("type") int type,
            @Query("pageNumber") int pageNumber,
            @Query("pageCounts") int pageCounts,
            @Query("sign") String sign
    );

    /**
     * First of two overloads with the same name and response type; this one adds myid. Java picks
     * the overload by argument count at compile time, and Retrofit reads each overload's
     * annotations separately.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetUserBasicInfo> getUserBasicInfo(
            @Query("protocol") String protocol,
            @Query("id") int id,
            @Query("myid") int myid,
            @Query("sign") String sign
    );

    /**
     * Without myid, the key is absent from the URL entirely rather than sent as 0.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetUserBasicInfo> getUserBasicInfo(
            @Query("protocol") String protocol,
            @Query("id") int id,
            @Query("sign") String sign
    );

    /**
     * Sends a single key and value pair per call, so changing several entries takes several
     * requests, each emitting its own EditUserDetail.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.EditUserDetail> editUserDetail(
            @Query("protocol") String protocol,
            @Query("id") int id,
            @Query("key") String key,
            @Query("value") String value,
            @Query("sign") String sign,
            @Query("platform") String platform,
            @Query("format") String format
    );

    /**
     * appid and from are Strings, so passing null for either drops that key from the request.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.SendMood> sendMood(
            @Query("protocol") String protocol,
            @Query("uid") int uid,
            @Query("appid") String appid,
            @Query("username") String username,
            @Query("message") String message,
            @Query("platform") String platform,
            @Query("format") String format,
            @Query("from") String from,
            @Query("sign") String sign
    );

    @GET("v2/api.zaldenix")
    Single<CnApiResponse.DeleteDoing> deleteDoing(
            @Query("protocol") String protocol,
            @Query("format") String format,
            @Query("uid") int uid,
            @Query("feedid") int feedid,
            @Query("sign") String sign
    );

    /**
     * Takes protocol and flag as ints. Like deleteDoing, it names its target by an int feedid.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.DoingHandle> doingHandle(
            @Query("protocol") int protocol,
            @Query("uid") int uid,
            @Query("flag") int flag,
            @Query("feedid") int feedid,
            @Query("sign") String sign
    );

    /**
     * Same five parameters as getFollowing; both page with pageNumber and pageCounts and differ
     * only in response class.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetFollower> getFollower(
            @Query("protocol") String protocol,
            @Query("uid") int uid,
            @Query("pageNumber") int pageNumber,
            @Query("pageCounts") int pageCounts,
            @Query("sign") String sign
    );

    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetFollowing> getFollowing(
            @Query("protocol") String protocol,
            @Query("uid") int uid,
            @Query("pageNumber") int pageNumber,
            @Query("pageCounts") int pageCounts,
            @Query("sign") String sign
    );

    /**
     * Takes exactly the same parameters as unfollow; only the method chosen decides which response
     * class Gson fills.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.Follow> follow(
            @Query("protocol") String protocol,
            @Query("uid") int uid,
            @Query("followid") int followid,
            @Query("sign") String sign
    );

    @GET("v2/api.zaldenix")
    Single<CnApiResponse.Unfollow> unfollow(
            @Query("protocol") String protocol,
            @Query("uid") int uid,
            @Query("followid") int followid,
            @Query("sign") String sign
    );

    /**
     * The letter text goes under key context, not message as in the comment methods.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.SendMessageLetter> sendMessageLetter(
            @Query("protocol") String protocol,
            @Query("uid") int uid,
            @Query("username") String username,
            @Query("context") String context,
            @Query("sign") String sign
    );

    /**
     * Sends the user as userId where other methods use uid; query keys are matched as exact,
     * case-sensitive text.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetDoings> getDoings(
            @Query("protocol") String protocol,
            @Query("userId") int userId,
            @Query("appid") String appid,
            @Query("pageNumber") int pageNumber,
            @Query("sign") String sign,
            @Query("platform") String platform,
            @Query("format") String format
    );

    /**
     * pageCounts, find and feeds are Strings here. Unlike the int pageCounts of other methods,
     * this pageCounts can be omitted by passing null.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetNewDoings> getNewDoings(
            @Query("protocol") String protocol,
            @Query("uid") int uid,
            @Query("myid") int myid,
            @Query("pageNumber") int pageNumber,
            @Query("sign") String sign,
            @Query("pageCounts") String pageCounts,
            @Query("find") String find,
            @Query("feeds") String feeds
    );

    /**
     * blogId is a String and id an int, both sent together with the paging keys.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.BlogWebData> getBlogWeb(
            @Query("protocol") String protocol,
            @Query("format") String format,
            @Query("id") int id,
            @Query("pageNumber") int pageNumber,
            @Query("pageCounts") int pageCounts,
            @Query("blogId") String blogId,
            @Query("sign") String sign
    );

    // 用户中心个人信息与设置
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.UserDetail> getUserDetail(
            @Query("protocol") String protocol,
            @Query("id") int id,
            @Query("sign") String sign,
            @Query("platform") String platform,
            @Query("format") String format
    );



    /**
     * Both the old and the new username travel in the same request.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.ModifyName> modifyName(
            @Query("protocol") String protocol,
            @Query("uid") int uid,
            @Query("oldUsername") String oldUsername,
            @Query("username") String username,
            @Query("sign") String sign,
            @Query("format") String format
    );

    /**
     * Decodes into LoginInfo. x and y are Strings sent as given, and as in every method here,
     * username and password are placed in the URL query.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.LoginInfo> login(
            @Query("protocol") String protocol,
            @Query("username") String username,
            @Query("password") String password,
            @Query("x") String x,
            @Query("y") String y,
            @Query("appid") String appid,
            @Query("sign") String sign,
            @Query("format") String format
    );

    // 我的评论列表
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetReplyList> getReplyList(
            @Query("protocol") String protocol,
            @Query("doing") String doing,
            @Query("pageNumber") int pageNumber,
            @Query("sign") String sign,
            @Query("feedid") String feedid
    );

    /**
     * Holds no state. Each createService call builds a new Retrofit instance, so code that should
     * share one service must keep the returned object.
     */
    class Creator {

        public static CnApiService createService(OkHttpClient client,
                                                 GsonConverterFactory gsonFactory,
                                                 RxJava2CallAdapterFactory rxJavaFactory) {
            // Client and both factories come from the caller, so timeouts, interceptors and Gson
            // settings are decided outside this class. Converter factories are tried in the order
            // added, and Gson's accepts any type.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ENDPOINT)
                    .client(client)
                    .addConverterFactory(gsonFactory)
                    .addCallAdapterFactory(rxJavaFactory)
                    .build();
            // create returns a proxy. Retrofit checks a method's annotations when that method is
            // first called, so a malformed declaration fails at that call rather than here.
            return retrofit.create(CnApiService.class);
        }

    }

}
