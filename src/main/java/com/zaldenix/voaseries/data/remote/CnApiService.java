/*
 * Declares the Retrofit HTTP calls to the user service. They cover phone-number and VIP checks,
 * login, registration, password reset, account removal, profile edits, follow lists, posts,
 * private messages and image uploads. Every method except the two uploads targets the same
 * relative path, so on the wire these calls differ only in the protocol value and their other
 * parameters. Each call returns an RxJava Single of a nested CnApiResponse type, which Retrofit's
 * converter fills from the response body; the Retrofit instance therefore needs an RxJava call
 * adapter and a matching converter. Most calls are GETs that carry every argument as a query
 * parameter. putSecVerifyResult is a form-encoded POST with only protocol in the URL, and the
 * uploads are multipart POSTs on their own paths.
 */
package com.zaldenix.voaseries.data.remote;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit builds the implementation from these annotations. A String query argument passed as
 * null is left out of the URL, but int arguments are always sent, so zero goes out as 0 rather
 * than being omitted. Query parameters are appended in parameter order, so in register the
 * queryMap entries land between app and username. Retrofit throws if that map holds a null key or
 * value.
 */
public interface CnApiService {
    /**
     * Base URL that relative paths such as v2/avatar are appended to. Retrofit requires the
     * trailing slash it ends with. As an interface field it is implicitly public static final.
     */
    String ENDPOINT = "http://api.userservice.example/";

    /*
    * 检测输入手机号是否已被占用(登录校验)
    * protocol (请求地址所在服务器对应编号)
    * username (手机号)
    * format (请求协议匹配类型)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.CheckPhoneNumber> checkPhoneNumber(@Query("protocol") String protocol,
                                                            @Query("username") String username,
                                                            @Query("format") String format);

    /*
    * 修改用户信息
    * protocol (请求地址所在服务器对应编号)
    * id (用户id)
    * key (修改的项目档案key值)
    * value (修改的项目档案内容value值)
    * sign (签名)
    * platform (手机平台标记)
    * format (请求返回协议匹配类型)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.EditUserDetail> editUserDetail(@Query("protocol") String protocol,
                                                        @Query("id") int id,
                                                        @Query("key") String key,
                                                        @Query("value") String value,
                                                        @Query("sign") String sign,
                                                        @Query("platform") String platform,
                                                        @Query("format") String format);

    /*
    * 关注用户
    * protocol (请求地址所在服务器对应编号)
    * uid (用户id)
    * followid (被关注的人的uid)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.Follow> follow(@Query("protocol") String protocol,
                                        @Query("uid") int uid,
                                        @Query("followid") int followid,
                                        @Query("sign") String sign);

    /*
    * 获取说说信息
    * protocol (请求地址所在服务器对应编号)
    * blogid (说说的id)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetBlog> getBlog(@Query("protocol") String protocol,
                                          @Query("blogid") int blogid,
                                          @Query("sign") String sign);

    /*
    * 获取好友的说说信息
    * protocol (请求地址所在服务器对应编号)
    * userId (登录用户的id)
    * appid (所属app)
    * pageNumber (第几页)
    * sign (签名)
    * platform (当前运行的手机信息)
    * format (接口返回的数据类型)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetDoings> getDoings(@Query("protocol") String protocol,
                                              @Query("userId") int userId,
                                              @Query("appid") String appid,
                                              @Query("pageNumber") int pageNumber,
                                              @Query("sign") String sign,
                                              @Query("platform") String platform,
                                              @Query("format") String format);

    /*
    * 获取某个用户的followers列表
    * protocol (请求地址所在服务器对应编号)
    * uid (用户id)
    * pageNumber (第几页)
    * pageCounts (该页要显示的信息的个数)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetFollower> getFollower(@Query("protocol") String protocol,
                                                  @Query("uid") int uid,
                                                  @Query("pageNumber") int pageNumber,
                                                  @Query("pageCounts") int pageCounts,
                                                  @Query("sign") String sign);

    /*
    * 获取某个用户的关注列表
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetFollowing> getFollowing(@Query("protocol") String protocol,
                                                    @Query("uid") int uid,
                                                    @Query("pageNumber") int pageNumber,
                                                    @Query("pageCounts") int pageCounts,
                                                    @Query("sign") String sign);

    /*
    * 获取传入用户及关注用户或者话题的说说
    * protocol (请求地址所在服务器对应编号)
    * uid (用户id)
    * pageNumber (第几页)
    * pageCounts (该页要显示的信息的个数)
    * find (查询类别)
    * feeds (过滤feeds)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetFriendsData> getFriendsData(@Query("protocol") String protocol,
                                                        @Query("uid") int uid,
                                                        @Query("pageNumber") int pageNumber,
                                                        @Query("pageCounts") int pageCounts,
                                                        @Query("find") int find,
                                                        @Query("feeds") String feeds,
                                                        @Query("sign") String sign);

    /*
    * 私信未读状态获取
    * protocol (请求地址所在服务器对应编号)
    * uid (用户id)
    * pageNumber (第几页)
    * pageCounts (该页要显示的信息的个数)
    * asc (排序方式)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetMessageLetterStatus> getMessageLetterStatus(@Query("protocol") String protocol,
                                                                        @Query("uid") int uid,
                                                                        @Query("pageNumber") int pageNumber,
                                                                        @Query("pageCounts") int pageCounts,
                                                                        @Query("asc") int asc,
                                                                        @Query("sign") String sign);

    /*
    * 获取私信内容
    * protocol (请求地址所在服务器对应编号)
    * uid (用户id)
    * friendid (对方id)
    * pageNumber (第几页)
    * pageCounts (该页要显示的信息的个数)
    * asc (排序方式)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetMessageLetters> getMessageLetters(@Query("protocol") String protocol,
                                                              @Query("uid") int uid,
                                                              @Query("friendid") int friendid,
                                                              @Query("pageNumber") int pageNumber,
                                                              @Query("pageCounts") int pageCounts,
                                                              @Query("asc") int asc,
                                                              @Query("sign") String sign);

    /*
    * 获取用户信息
    * protocol (请求地址所在服务器对应编号)
    * id (用户id)
    * myid (登录用户的id并且和id同时存在，判断是否是关注状态)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetUserBasicInfo> getUserBasicInfo(@Query("protocol") String protocol,
                                                            @Query("id") int id,
                                                            @Query("myid") int myid,
                                                            @Query("sign") String sign);

    /**
     * Overload that sends only protocol, id and sign. The myid parameter is absent from the URL
     * entirely, which is different from passing some int such as 0 to the four-argument version.
     */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetUserBasicInfo> getUserBasicInfo(@Query("protocol") String protocol,
                                                            @Query("id") int id,
                                                            @Query("sign") String sign);

    /*
    * 获取用户详细信息
    * protocol (请求地址所在服务器对应编号)
    * id (用户id)
    * sign (签名)
    * platform (当前运行的手机信息)
    * format (接口返回的数据类型)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.UserDetail> getUserDetail(@Query("protocol") String protocol,
                                                 @Query("id") int id,
                                                 @Query("sign") String sign,
                                                 @Query("platform") String platform,
                                                 @Query("format") String format);

    /*
    * 获取用户vip状态
    * protocol (请求地址所在服务器对应编号)
    * appid (所属app)
    * username (用户名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.GetUserVipInfo> getUserVipInfo(@Query("protocol") String protocol,
                                                        @Query("appid") String appid,
                                                        @Query("username") String username);

    /*
    * 登录
    * protocol (请求地址所在服务器对应编号)
    * username (用户名)
    * password (密码)
    * x (x)
    * y (y)
    * appid (分配给各个app的编号)
    * sign (签名)
    * format (请求返回协议匹配类型)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.LoginInfo> login(@Query("protocol") String protocol,
                                          @Query("username") String username,
                                          @Query("password") String password,
                                          @Query("x") String x,
                                          @Query("y") String y,
                                          @Query("appid") String appid,
                                          @Query("sign") String sign,
                                          @Query("format") String format);

    /*
    * 修改用户名
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.ModifyName> modifyName(@Query("protocol") String protocol,
                                                @Query("uid") int uid,
                                                @Query("oldUsername") String oldUsername,
                                                @Query("username") String username,
                                                @Query("sign") String sign,
                                                @Query("format") String format);

    /*
    * 提交一键登录验证结果
    * protocol (请求地址所在服务器对应编号)
    * appId (应用id)
    * appkey (调用一键登录接口的appkey)
    * token (运营商返回的token)
    * opToken (运营商返回的opToken)
    * operator (运营商识别符)
    * */
    @FormUrlEncoded
    @POST("v2/api.zaldenix")
    Single<CnApiResponse.PutSecVerifyResult> putSecVerifyResult(@Query("protocol") String protocol,
                                                                @Field("appId") String appId,
                                                                @Field("appkey") String appkey,
                                                                @Field("token") String token,
                                                                @Field("opToken") String opToken,
                                                                @Field("operator") String operator);

    /*
    * 提交用户基本信息
    * protocol (请求地址所在服务器对应编号)
    * userid (用户id)
    * gender (性别)
    * age (年龄级别标识)
    * resideprovince (用户所在省份)
    * residecity (用户所在城市)
    * occupation (用户所在身份)
    * appid (分配给各个app的编号)
    * platform (当前运行的手机信息)
    * format (接口返回的数据类型)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.PutSimpleInfo> putSimpleInfo(@Query("protocol") String protocol,
                                                      @Query("userid") int userid,
                                                      @Query("gender") int gender,
                                                      @Query("age") String age,
                                                      @Query("resideprovince") String resideprovince,
                                                      @Query("residecity") String residecity,
                                                      @Query("occupation") String occupation,
                                                      @Query("appid") String appid,
                                                      @Query("platform") String platform,
                                                      @Query("format") String format,
                                                      @Query("sign") String sign);

    /*
    * 注册账号
    * protocol (请求地址所在服务器对应编号)
    * app (分配给各个app的编号)
    * queryMap (其他请求参数)
    * username (用户名)
    * password (密码)
    * platform (当前运行的手机信息)
    * format (接口返回的数据类型)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.Register> register(@Query("protocol") String protocol,
                                            @Query("app") String app,
                                            @QueryMap Map<String, String> queryMap,
                                            @Query("username") String username,
                                            @Query("password") String password,
                                            @Query("platform") String platform,
                                            @Query("format") String format,
                                            @Query("sign") String sign);

    /*
    * 重置密码
    * protocol (请求地址所在服务器对应编号)
    * userPhone (手机号)
    * username (用户名)
    * password (密码)
    * format (接口返回的数据类型)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.ResetPassword> resetPassword(@Query("protocol") String protocol,
                                                      @Query("userPhone") String userPhone,
                                                      @Query("username") String username,
                                                      @Query("password") String password,
                                                      @Query("format") String format,
                                                      @Query("sign") String sign);

    /*
    * 搜索用户
    * protocol (请求地址所在服务器对应编号)
    * uid (用户id)
    * search (搜寻的关键字)
    * type (入口id)
    * pageNumber (第几页)
    * pageCounts (该页要显示的信息的个数)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.SearchUser> searchUser(@Query("protocol") String protocol,
                                                @Query("uid") int uid,
                                                @Query("search") String search,
                                                @Query("type") int type,
                                                @Query("pageNumber") int pageNumber,
                                                @Query("pageCounts") int pageCounts,
                                                @Query("sign") String sign);

    /*
    * 发送私信
    * protocol (请求地址所在服务器对应编号)
    * uid (用户id)
    * username (目标对象的用户名)
    * context (私信内容)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.SendMessageLetter> sendMessageLetter(@Query("protocol") String protocol,
                                                              @Query("uid") int uid,
                                                              @Query("username") String username,
                                                              @Query("context") String context,
                                                              @Query("sign") String sign);

    /*
    * 发表说说
    * protocol (请求地址所在服务器对应编号)
    * uid (用户id)
    * appid (分配给各个app的编号)
    * username (用户名)
    * message (说说内容)
    * platform (当前运行的手机信息)
    * format (接口返回的数据类型)
    * from (来源)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.SendMood> sendMood(@Query("protocol") String protocol,
                                            @Query("uid") int uid,
                                            @Query("appid") String appid,
                                            @Query("username") String username,
                                            @Query("message") String message,
                                            @Query("platform") String platform,
                                            @Query("format") String format,
                                            @Query("from") String from,
                                            @Query("sign") String sign);

    /*
    * 设置私信为已读状态
    * protocol (请求地址所在服务器对应编号)
    * uid (用户id)
    * plid (私信id)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.SetMessageLetterRead> setMessageLetterRead(@Query("protocol") String protocol,
                                                               @Query("uid") int uid,
                                                               @Query("plid") String plid,
                                                               @Query("sign") String sign);

    /*
    * 取消关注
    * protocol (请求地址所在服务器对应编号)
    * uid (用户id)
    * followid (被取消关注的用户id)
    * sign (签名)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.Unfollow> unfollow(@Query("protocol") String protocol,
                                            @Query("uid") int uid,
                                            @Query("followid") int followid,
                                            @Query("sign") String sign);

    /*
    * 账户注销
    * protocol (请求地址所在服务器对应编号)
    * username (用户名)
    * password (密码)
    * sign (签名)
    * format (接口返回的数据类型)
    * */
    @GET("v2/api.zaldenix")
    Single<CnApiResponse.UnregisterAccount> unregisterAccount(@Query("protocol") String protocol,
                                                              @Query("username") String username,
                                                              @Query("password") String password,
                                                              @Query("sign") String sign,
                                                              @Query("format") String format);

    /*
    * 上传用户头像
    * uid (用户id)
    * */
    @Multipart
    @POST("v2/avatar")
    Single<CnApiResponse.UploadAvatar> uploadAvatar(@Query("uid") int uid,
                                                    @Part MultipartBody.Part avatar);

    /*
    * 上传说说图片
    * */
    @Multipart
    @POST("v2/avatar/photo")
    Single<CnApiResponse.UploadMood> uploadMood(@PartMap Map<String, RequestBody> params,
                                                @Part MultipartBody.Part file);
}
