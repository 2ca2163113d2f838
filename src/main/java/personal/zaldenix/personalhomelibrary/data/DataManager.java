/*
 * Routes the personal-home feature's remote calls through one eagerly created singleton that owns
 * eight Retrofit service proxies built on a single OkHttp client. Each public method fills in
 * fixed request constants such as protocol codes and platform and format strings. Many also
 * compute an MD5 signature from chosen arguments, and some encode free-text fields. Each returns a
 * Single from the matching service. Most results pass through applyParser, which turns the
 * service's response wrapper into the declared value; a few return the raw response. Title lookups
 * read VoaTitleCache first, and each method returning a fetched Voa writes it back into that
 * cache.
 */
package personal.zaldenix.personalhomelibrary.data;

import android.util.Base64;
import android.util.Pair;

import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.module.toolbox.MD5;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import personal.zaldenix.personalhomelibrary.data.local.CacheMiss;
import personal.zaldenix.personalhomelibrary.data.local.VoaTitleCache;
import personal.zaldenix.personalhomelibrary.data.model.AlbumBean;
import personal.zaldenix.personalhomelibrary.data.model.AlbumList;
import personal.zaldenix.personalhomelibrary.data.model.BlogWeb;
import personal.zaldenix.personalhomelibrary.data.model.ChatListBean;
import personal.zaldenix.personalhomelibrary.data.model.DoingCommentList;
import personal.zaldenix.personalhomelibrary.data.model.DoingsInfo;
import personal.zaldenix.personalhomelibrary.data.model.DoingsNewInfo;
import personal.zaldenix.personalhomelibrary.data.model.FeedInfo;
import personal.zaldenix.personalhomelibrary.data.model.Follower;
import personal.zaldenix.personalhomelibrary.data.model.Following;
import personal.zaldenix.personalhomelibrary.data.model.GetGroup;
import personal.zaldenix.personalhomelibrary.data.model.GroupInfo;
import personal.zaldenix.personalhomelibrary.data.model.GroupTitle;
import personal.zaldenix.personalhomelibrary.data.model.HeadlineCategory;
import personal.zaldenix.personalhomelibrary.data.model.HeadlineTopCategory;
import personal.zaldenix.personalhomelibrary.data.model.MemberBean;
import personal.zaldenix.personalhomelibrary.data.model.NickNameBean;
import personal.zaldenix.personalhomelibrary.data.model.NoticeBean;
import personal.zaldenix.personalhomelibrary.data.model.NotifyBean;
import personal.zaldenix.personalhomelibrary.data.model.ReplyListInfo;
import personal.zaldenix.personalhomelibrary.data.model.ResultBean;
import personal.zaldenix.personalhomelibrary.data.model.SearchUserItem;
import personal.zaldenix.personalhomelibrary.data.model.StudySummary;
import personal.zaldenix.personalhomelibrary.data.model.SumEvaluateDetail;
import personal.zaldenix.personalhomelibrary.data.model.SumListenDetail;
import personal.zaldenix.personalhomelibrary.data.model.SumReadDetail;
import personal.zaldenix.personalhomelibrary.data.model.SumTestDetail;
import personal.zaldenix.personalhomelibrary.data.model.SumWordDetail;
import personal.zaldenix.personalhomelibrary.data.model.UpdateScoreInfo;
import personal.zaldenix.personalhomelibrary.data.model.User;
import personal.zaldenix.personalhomelibrary.data.model.UserBasicInfo;
import personal.zaldenix.personalhomelibrary.data.model.UserDetailInfo;
import personal.zaldenix.personalhomelibrary.data.model.VideoData;
import personal.zaldenix.personalhomelibrary.data.model.Voa;
import personal.zaldenix.personalhomelibrary.data.remote.AiResponse;
import personal.zaldenix.personalhomelibrary.data.remote.AiService;
import personal.zaldenix.personalhomelibrary.data.remote.AiServiceS;
import personal.zaldenix.personalhomelibrary.data.remote.ApiService;
import personal.zaldenix.personalhomelibrary.data.remote.AppsResponse;
import personal.zaldenix.personalhomelibrary.data.remote.AppsService;
import personal.zaldenix.personalhomelibrary.data.remote.CmsApiService;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiService;
import personal.zaldenix.personalhomelibrary.data.remote.DaxueResponse;
import personal.zaldenix.personalhomelibrary.data.remote.DaxueService;
import personal.zaldenix.personalhomelibrary.data.remote.VoaResponse;
import personal.zaldenix.personalhomelibrary.data.remote.VoaService;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import timber.log.Timber;

/**
 * Holds no per-call state of its own; everything a method needs comes from its arguments, the
 * shared services, PersonalManager's AppId or the current time.
 */
public class DataManager {
    /**
     * Built during class initialization, so the private constructor runs once and getInstance
     * never returns null; every caller shares the same client, services and cache.
     */
    private static DataManager sInstance = new DataManager();
    /**
     * Turns the current local time into 14 digits, year through seconds, for buildCreditFlag.
     */
    private static final SimpleDateFormat CREDIT_SDF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    /**
     * Day-precision date appended to several study-summary signatures, so those signatures stay
     * the same for every call within one local calendar day and change at midnight in the device's
     * default time zone.
     */
    private static final SimpleDateFormat CREDIT_TIME = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static DataManager getInstance() {
        return sInstance;
    }

    /**
     * One Retrofit proxy per backend; all are final and assigned in the constructor, so they are
     * non-null for the singleton's lifetime.
     */
    private final CnApiService mCnApiService;
    private final DaxueService mDaxueService;
    private final AiService mAiService;
    private final AiServiceS mAiServiceS;
    private final AppsService mAppsService;
    private final CmsApiService mCmsApiService;
    private final VoaService mVoaService;
    private final ApiService mApiService;

    /**
     * Shared title cache read by getVoaTitle and filled by the three methods that fetch a Voa.
     */
    private final VoaTitleCache mVoaTitleCache;

    /**
     * One OkHttpClient with 60-second connect, read and write timeouts is reused by all eight
     * services, so changing a timeout here changes it for every backend at once.
     */
    private DataManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // The interceptor is installed at Level.NONE, so it logs nothing; raising the level here
        // would log traffic for every service.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logging);

        OkHttpClient client = builder.build();
        // Only ApiService gets the SimpleXML converter, which matches addCredit asking for the
        // "xml" format; the other seven services parse JSON through Gson.
        SimpleXmlConverterFactory xml = SimpleXmlConverterFactory.create();
        GsonConverterFactory gson = GsonConverterFactory.create();
        RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.create();

        mCnApiService = CnApiService.Creator.createService(client, gson, rxAdapter);
        mDaxueService = DaxueService.Creator.createService(client, gson, rxAdapter);
        mAiService = AiService.Creator.createService(client, gson, rxAdapter);
        mAiServiceS = AiServiceS.Creator.createService(client, gson, rxAdapter);
        mAppsService = AppsService.Creator.createService(client, gson, rxAdapter);
        mCmsApiService = CmsApiService.Creator.createService(client, gson, rxAdapter);
        mVoaService = VoaService.Creator.createService(client, gson, rxAdapter);
        mApiService = ApiService.Creator.createService(client, xml, rxAdapter);

        // The cache is another singleton, so titles stored here are visible to any other holder of
        // VoaTitleCache.getInstance().
        mVoaTitleCache = VoaTitleCache.getInstance();
    }

    /**
     * Signs protocol plus the user id through the int overload, which appends the salt. For userId
     * 42 the MD5 input is "2000142SIGN_SALT".
     */
    public Single<UserBasicInfo> getUserBasicInfo(int userId) {
        final String protocol = "20001";
        String sign = buildV2Sign(protocol, userId);
        return mCnApiService.getUserBasicInfo(protocol, userId, sign)
                .compose(applyParser());
    }

    /**
     * The signature and the first id argument both use the caller's own myId, while userId names
     * the profile being requested.
     */
    public Single<UserBasicInfo> getUserBasicInfo(int userId, int myId) {
        final String protocol = "20001";
        String sign = buildV2Sign(protocol, myId);
        return mCnApiService.getUserBasicInfo(protocol, myId, userId, sign)
                .compose(applyParser());
    }

    /**
     * Sends PersonalManager's AppId rather than a caller argument; the signature covers only
     * protocol and userId, not the page number.
     */
    public Single<List<DoingsInfo>> getDoings(int userId, int pageNumber) {
        final String protocol = "30001";
        final String type = "android";
        final String format = "json";
        String sign = buildV2Sign(protocol, userId);
        return mCnApiService.getDoings(protocol, userId, PersonalManager.getInstance().AppId, pageNumber, sign, type, format)
                .compose(applyParser());
    }

    /**
     * Page size is fixed at ten. The refresh and ids values are forwarded untouched and are not
     * part of the signature.
     */
    public Single<List<DoingsNewInfo.DataBean>> getNewDoings(int userId, int friendUid, int pageNumber, String refresh, String ids) {
        final String protocol = "31001";
        final String pageCount = "10";

        String sign = buildV2Sign(protocol, userId);
        return mCnApiService.getNewDoings(protocol, userId, friendUid, pageNumber, sign, pageCount, refresh, ids)
                .compose(applyParser());
    }

    /**
     * Unsigned, and returned without applyParser, so callers receive the raw CommentsBean response
     * rather than a parsed value; the order is fixed to "0".
     */
    public Single<DaxueResponse.CommentsBean> getCommentsList(String app, int pageNumber, int type, String idIndex, int shuoshuoType, int topic) {
        final String protocol = "60001";
        final String platform = "android";
        final String format = "json";
        final String order = "0";
        return mDaxueService.getCommentsList(protocol, platform, format, app, order, pageNumber, type, idIndex, shuoshuoType, topic);
    }

    /**
     * Same protocol code as upVoteSpeech but sent to a different backend; no signature is
     * attached.
     */
    public Single<Boolean> upVoteComment(String commentId) {
        final String protocol = "61001";
        return mDaxueService.upVoteComment(protocol, commentId).compose(applyParser());
    }

    public Single<Boolean> upVoteSpeech(String speechId) {
        final String protocol = "61001";
        return mVoaService.upVoteSpeech(protocol, speechId).compose(applyParser());
    }

    /**
     * Converts the id to its decimal string and delegates to the two-string overload, so the salt
     * is appended.
     */
    private String buildV2Sign(String protocol, int id) {
        return buildV2Sign(protocol, String.valueOf(id));
    }

    public Single<String> getTranslate(String src, String lang) {
        return mAiService.getTranslate(src, lang).compose(applyParser());
    }

    /**
     * The password is hashed once. That hash is both sent and signed as name + hash. The signature
     * uses the plain name while the request carries the encoded name.
     */
    public Single<Pair<String, User>> login(String name, String password) {
        final String protocol = "11001";
        String passwordMd5 = MD5.getMD5ofStr(password);
        String stuff = name + passwordMd5;
        String sign = buildV2Sign(protocol, stuff);
        String username = EnDecodeUtils.encode(name);
        return mCnApiService.login(protocol, username, passwordMd5, "0", "0", "200",
                sign, "json")
                .retry(2)
                .compose(applyParser())
                ;
    }

    /**
     * Stores each successful Voa through doOnSuccess, so getVoaTitle can later find it in the
     * cache; a failed fetch leaves the cache untouched.
     */
    public Single<Voa> getVoaDetails(int voaId, String lang) {
        Single<AppsResponse.GetTitle> observable = mAppsService.getVoaDetail("android", voaId, lang);
        // The explicit type witness fixes T and R, so the chain is typed as Single<Voa> and
        // doOnSuccess receives a Voa.
        return observable.compose(this.<AppsResponse.GetTitle, Voa>applyParser())
                .doOnSuccess(new Consumer<Voa>() {
                    @Override
                    public void accept(Voa voa) throws Exception {
                        mVoaTitleCache.putVoa(voa);
                    }
                });
    }

    /**
     * BBC variant of getVoaDetails with fixed positional arguments; it also fills the title cache
     * on success.
     */
    public Single<Voa> getBBCDetails(int voaId) {
        Single<AppsResponse.GetTitle> observable = mAppsService.getBBCDetail("android", 0, voaId, 1, 1, "json");
        return observable.compose(this.<AppsResponse.GetTitle, Voa>applyParser())
                .doOnSuccess(new Consumer<Voa>() {
                    @Override
                    public void accept(Voa voa) throws Exception {
                        mVoaTitleCache.putVoa(voa);
                    }
                });
    }
    public Single<List<HeadlineTopCategory>> getNewsDetails(int voaId) {
        return mCmsApiService.getNewsDetail(voaId)
                .compose(applyParser());
    }

    /**
     * Reads the cache first. If it signals CacheMiss, the title is fetched with getLatestTitle,
     * which also refills the cache. Any other error is re-emitted unchanged instead of falling
     * back to the network.
     */
    public Single<Voa> getVoaTitle(final int voaId, final String lang) {
        return mVoaTitleCache.getVoaAsSingle(voaId)
                .onErrorResumeNext(new Function<Throwable, Single<Voa>>() {
                    @Override
                    public Single<Voa> apply(Throwable throwable) throws Exception {
                        if (throwable instanceof CacheMiss) {
                            return getLatestTitle(voaId, lang);
                        }
                        return Single.error(throwable);
                    }
                });
    }

    /**
     * Always hits the network. It picks the BBC title endpoint when isBBC(lang) holds and the VOA
     * endpoint otherwise: lang "bbcwordvideo" takes the BBC path, "meiyu" the VOA path.
     */
    public Single<Voa> getLatestTitle(final int voaId, final String lang) {
        Single<AppsResponse.GetTitle> observable;
        if (isBBC(lang)) observable = mAppsService.getBBCTitle(voaId, 1, 1, 0, "android", "json");
        else observable = mAppsService.getVoaTitle(voaId, "json");
        return observable.compose(this.<AppsResponse.GetTitle, Voa>applyParser())
                .doOnSuccess(new Consumer<Voa>() {
                    @Override
                    public void accept(Voa voa) throws Exception {
                        mVoaTitleCache.putVoa(voa);
                    }
                });
    }

    /**
     * Exact, case-sensitive match on two values, so "BBC" takes the VOA path. A null lang throws
     * NullPointerException here.
     */
    private boolean isBBC(String lang) {
        return lang.equals("bbc") || lang.equals("bbcwordvideo");
    }


    /**
     * Unsigned and not passed through applyParser; callers get the raw SpeechBean response.
     */
    public Single<VoaResponse.SpeechBean> getSpeechList(String idName, int page, int pageCount, String lesson, int type, int topic) {
        final String protocol = "60001";
        return mVoaService.getSpeechList(protocol, idName, page, pageCount, lesson, type, topic);
    }

    /**
     * The idIndex travels inside a params map, and the request carries the time-based flag from
     * buildCreditFlag instead of an MD5 signature.
     */
    public Single<UpdateScoreInfo> addCredit(int uid, int idIndex, int credit) {
        Map<String, String> params = new HashMap<>();
        params.put("idindex", String.valueOf(idIndex));

        String flag = buildCreditFlag();
        return mApiService.updateScore(1, credit, uid, PersonalManager.getInstance().AppId,
                params, flag, "xml").compose(applyParser());
    }

    /**
     * Protocol is an int here and is turned into a string only for the signature, which covers uid
     * but not flag or id.
     */
    public Single<CnApiResponse.DoingHandle> doingHandle(int uid, int flag, int id) {
        int protocol = 99001;
        String sign = buildV2Sign(String.valueOf(protocol), String.valueOf(uid));
        return mCnApiService.doingHandle(protocol, uid, flag, id, sign).compose(applyParser());
    }

    /**
     * Differs from the three-argument getReplyList in protocol and backend shape, and sends no
     * signature.
     */
    public Single<DoingCommentList> getReplyList(int uid, int doId, String idType, int pageNumber, String toUid) {
        int protocol = 99002;
        return mCnApiService.getCommentList(protocol, doId, idType, uid, "json", pageNumber, toUid).compose(applyParser());
    }

    public Single<FeedInfo> getFeedInfo(int id) {
        int protocol = 99003;
        return mCnApiService.getFeedInfo(protocol, "json", id).compose(applyParser());
    }

    /**
     * The signature covers only protocol and uid; title, content and image are sent without
     * EnDecodeUtils encoding.
     */
    public Single<ResultBean> sendRepeat(int uid, String username, String idType, String art_id,
                                         String title, String content, String image) {
        String protocol = "31003";
        String sign = buildV2Sign(protocol, String.valueOf(uid));

        return mCnApiService.sendIyuCircle(protocol, "json", "android", uid, username,
                idType, art_id, title, content, image, sign).compose(applyParser());
    }

    /**
     * Signs the raw text and then sends the encoded forms. For uid 7, username "a" and content
     * "hi", stuff is "7ahi"; the int is joined as text because a String follows it.
     */
    public Single<Pair<Integer, Integer>> sendMood(int uid, String username, String content) {
        final String protocol = "30006";
        String stuff = uid + username + content;
        String sign = buildV2Sign(protocol, stuff);

        return mCnApiService.sendMood(protocol, uid, PersonalManager.getInstance().AppId,
                EnDecodeUtils.encode(username), EnDecodeUtils.encode(content), "android",
                "json", "android", sign).compose(applyParser());
    }

    /**
     * Signed with the doId string rather than a user id.
     */
    public Single<List<ReplyListInfo.ReplyBean>> getReplyList(String doId, int freindUid, String type) {
        final String protocol = "30002";
        String sign = buildV2Sign(protocol, doId);
        return mCnApiService.getReplyList(protocol, doId, freindUid, sign, type).compose(applyParser());
    }

    /**
     * Uses the four-string overload, which appends the salt. The signature is computed from the
     * raw username and content before both are reassigned to their encoded forms, so those steps
     * must keep this order.
     */
    public Single<Pair<Boolean, Integer>> sendComment(int uid, String upId, String type, String title, String id,
                                                      String username, String content, String author, String iyu_id) {
        final String protocol = "30007";
        String sign = buildV2Sign(protocol, String.valueOf(uid), username, content);

        username = EnDecodeUtils.encode(username);
        content = EnDecodeUtils.encode(content);

        return mCnApiService.sendComment(protocol, upId, title, uid, type, id, sign, username, content, iyu_id, author)
                .compose(applyParser());
    }

    /**
     * Six strings select the variadic overload, which adds no salt of its own, so "SIGN_SALT" is
     * passed as the last part. The MD5 input is "30005" + id + title + uid + userName + device +
     * "SIGN_SALT"; content and fromUid are not signed.
     */
    public Single<Pair<Boolean, Integer>> addComment(String id, int uid, String title, String device, String userName,
                                                      String content, String fromUid) {
        String protocol = "30005";
        String sign = buildV2Sign(protocol, String.valueOf(id), title, String.valueOf(uid),
                userName, device, "SIGN_SALT");
        Timber.e("MD5" + buildV2Sign("30005", "46774", "picid"));

        // Encoding comes after signing, so the signature covers the raw name.
        userName = EnDecodeUtils.encode(userName);
        content = EnDecodeUtils.encode(content);

        return mCnApiService.addComment(protocol, id, uid, device, title, content, userName, "json", fromUid, sign)
                .compose(applyParser());
    }

    /**
     * Paged by pageNumber and pageCount; only protocol and uid are signed. getFollowing below
     * follows the same pattern.
     */
    public Single<List<Follower>> getFollower(int uid, int pageNumber, int pageCount) {
        String protocol = "51002";
        String sign = buildV2Sign(protocol, uid);
        return mCnApiService.getFollower(protocol, uid, pageNumber, pageCount, sign).compose(applyParser());
    }

    public Single<List<Following>> getFollowing(int uid, int pageNumber, int pageCount) {
        String protocol = "51001";
        String sign = buildV2Sign(protocol, uid);
        return mCnApiService.getFollowing(protocol, uid, pageNumber, pageCount, sign).compose(applyParser());
    }

    /**
     * Only the "bio" and "realname" values are encoded; other keys are sent as given. The
     * signature ignores both key and value.
     */
    public Single<Boolean> editUserDetail(int uid, String key, String value) {
        final String protocol = "20003";
        String sign = buildV2Sign(protocol, uid);

        if (key.equals("bio") || key.equals("realname")) value = EnDecodeUtils.encode(value);

        return mCnApiService.editUserDetail(protocol, uid, key, value, sign, "android", "json")
                .compose(applyParser());
    }

    public Single<UserDetailInfo> getUserDetail(int uid) {
        String protocol = "20002";
        String sign = buildV2Sign(protocol, uid);
        return mCnApiService.getUserDetail(protocol, uid, sign, "android", "json").compose(applyParser());
    }

    /**
     * The leading "" forces string joining: uid 12 and fuid 34 give "1234", not 46. Without it the
     * signature would cover the arithmetic sum.
     */
    public Single<Pair<Boolean, Integer>> follow(int uid, int fuid) {
        final String protocol = "50001";
        String stuff = "" + uid + fuid;
        String sign = buildV2Sign(protocol, stuff);

        return mCnApiService.follow(protocol, uid, fuid, sign).compose(applyParser());
    }

    /**
     * Same signing scheme as follow, with its own protocol code.
     */
    public Single<Boolean> unfollow(int uid, int fuid) {
        final String protocol = "50002";
        String stuff = "" + uid + fuid;
        String sign = buildV2Sign(protocol, stuff);

        return mCnApiService.unfollow(protocol, uid, fuid, sign).compose(applyParser());
    }

    /**
     * Both names are sent as given; the signature covers only protocol and uid.
     */
    public Single<Boolean> modifyName(int uid, String original, String newName) {
        String protocol = "10012";
        String sign = buildV2Sign(protocol, uid);

        return mCnApiService.modifyName(protocol, uid, original, newName, sign, "json")
                .compose(applyParser());
    }

    /**
     * Only the recipient name is encoded; content goes out as given.
     */
    public Single<Pair<Boolean, Integer>> sendMessageLetter(int uid, String people, String content) {
        final String protocol = "60002";
        String sign = buildV2Sign(protocol, uid);

        return mCnApiService.sendMessageLetter(protocol, uid, EnDecodeUtils.encode(people), content, sign)
                .compose(applyParser());
    }

    /**
     * The signature covers protocol and myUid only; withUid, flag and paging are unsigned.
     */
    public Single<List<VideoData>> getVideoList(int myUid, int withUid, String flag, int pageCount, int pageNumber) {
        String protocol = "99004";
        String sign = buildV2Sign(protocol, String.valueOf(myUid));
        return mCnApiService.getVideoList(protocol, "json", sign, flag, myUid, withUid, pageCount, pageNumber).compose(applyParser());
    }

    /**
     * Three-string overload, so the MD5 input is protocol + uid + doInfoId + salt.
     */
    public Single<Boolean> deleteDoing(int uid, int doInfoId) {
        String protocol = "99005";
        String sign = buildV2Sign(protocol, String.valueOf(uid), String.valueOf(doInfoId));
        return mCnApiService.deleteDoing(protocol, "json", uid, doInfoId, sign).compose(applyParser());
    }

    /**
     * Signs uid and albumId; friend, paging and refresh are unsigned.
     */
    public Single<AlbumBean> getAlbumPhotoList(int uid, int friend, int albumId, int pageCount, int pageNumber, String refresh) {
        String protocol = "99006";
        String sign = buildV2Sign(protocol, String.valueOf(uid), String.valueOf(albumId));
        return mCnApiService.getAlbum(protocol, "json", uid, friend, albumId, pageCount, pageNumber, refresh, sign).compose(applyParser());
    }

    /**
     * Signs protocol, uid, friendUid and flag, but not flag1, albumId or title. The password is
     * encoded with the two-argument encode only after signing, so it is not part of the signature.
     */
    public Single<Boolean> handleAlbum(int uid, int friendUid, int flag1, int flag, int albumId, String title, String albumPwd) {
        String protocol = "99007";
        String sign = buildV2Sign(protocol, String.valueOf(uid), String.valueOf(friendUid), String.valueOf(flag));

        albumPwd = EnDecodeUtils.encode(albumPwd, 2);
        return mCnApiService.handleAlbum(protocol, uid, friendUid, flag, sign, "json", flag1, albumId, title, albumPwd).compose(applyParser());
    }

    /**
     * Three-string overload: the MD5 input is protocol + flag + from + salt.
     */
    public Single<List<AlbumList>> getAlbumList(int flag, String from) {
        String protocol = "99008";
        String sign = buildV2Sign(protocol, String.valueOf(flag), from);
        return mCnApiService.getAlbumList(protocol, "json", flag, from, sign).compose(applyParser());
    }

    /**
     * The keyword is encoded before sending; the signature uses protocol and uid.
     */
    public Single<List<SearchUserItem>> searchUser(int uid, String keyword, int pageCount, int pageNumber, int type) {
        String protocol = "52001";
        String sign = buildV2Sign(protocol, uid);
        return mCnApiService.searchUser(protocol, uid, EnDecodeUtils.encode(keyword), pageCount, pageNumber, type,
                sign).compose(applyParser());
    }

    /**
     * No signature is sent. Content goes through the two-argument encode, and the two zeros are
     * sent in fixed positions.
     */
    public Single<Pair<Boolean, Integer>> sendTextComment(int uid, int idIndex, String content,
                                                          String ShuoShuoType, String backId) {
        final String protocol = "60003";

        content = EnDecodeUtils.encode(content, 2);

        return mDaxueService.sendTextComment(protocol, ShuoShuoType, backId, content,
                0, 0, uid, idIndex, "android", "json").compose(applyParser());
    }

    /**
     * Five strings select the variadic overload, which adds neither protocol nor salt. For uid 42
     * and pageMod "x" the input is "42x00" followed by today's yyyy-MM-dd.
     */
    public Single<StudySummary> getSumListen(int uid, String pageMod) {
        final int cat = 0;
        String sign = buildV2Sign(String.valueOf(uid), pageMod, "0", "0", CREDIT_TIME.format(new Date()));
        return mDaxueService.getSumListen(uid, pageMod, cat,
                sign, 0, "listening").compose(applyParser());
    }

    /**
     * Six-part variadic signature over uid, topic, three zeros and the date; pageMod is sent but
     * not signed.
     */
    public Single<StudySummary> getSumEvaluate(int uid, String pageMod, String topic) {
        final int cat = 0;
        final int num = 2;
        String sign = buildV2Sign(String.valueOf(uid), topic, "0", "0", "0", CREDIT_TIME.format(new Date()));
        return mDaxueService.getSumEvaluate(uid, pageMod, cat, sign, 0, 0, num, topic).compose(applyParser());
    }

    /**
     * buildV2Sign2 hashes only uid + date; page, pageCount and appType are unsigned.
     * getSumTestDetail below signs the same way.
     */
    public Single<List<SumListenDetail>> getSumListenDetail(int uid, final int page, final int pageCount, int appType) {
        String sign2 = buildV2Sign2(String.valueOf(uid), CREDIT_TIME.format(new Date()));
        return mDaxueService.getSumListenDetail(uid, appType, page, pageCount, sign2).compose(applyParser());
    }

    public Single<List<SumTestDetail>> getSumTestDetail(int uid, final int page, final int pageCount, int appType) {
        String sign2 = buildV2Sign2(String.valueOf(uid), CREDIT_TIME.format(new Date()));
        return mDaxueService.getSumTestDetail(uid, appType, page, pageCount, sign2).compose(applyParser());
    }

    /**
     * Unsigned; the mode is fixed to "detail".
     */
    public Single<List<SumWordDetail>> getSumWordDetail(int uid, final int page, final int pageCount, String appId) {
        return mDaxueService.getSumWordDetail(uid, appId, page, pageCount, "detail").compose(applyParser());
    }

    /**
     * Goes to the AiServiceS backend with the language fixed to "English"; no signature.
     */
    public Single<StudySummary> getSumEvaluateAi(int uid, String pageMod, String topic) {
        return mAiServiceS.getSumEvaluate(uid, "English", pageMod, topic).compose(applyParser());
    }

    public Single<List<SumEvaluateDetail>> getSumEvaluateDetail(int uid, String type, final int page, final int pageCount) {
        return mAiServiceS.getSumEvaluateDetail(uid, "English", type, page, pageCount).compose(applyParser());
    }

    public Single<List<SumReadDetail>> getSumReadDetail(int uid, final int page, final int pageCount) {
        return mCmsApiService.getSumReadDetail(uid, "json", page, pageCount).compose(applyParser());
    }

    /**
     * Variadic signature over uid + type + "0" + "0" + date, with no salt.
     */
    public Single<StudySummary> getSumTest(int uid, String type) {
        final int cat = 0;
        String sign = buildV2Sign(String.valueOf(uid), type, "0", "0", CREDIT_TIME.format(new Date()));
        return mDaxueService.getSumTest(uid, type, cat,
                sign, 0).compose(applyParser());
    }

    /**
     * The request is sent with the literal "home" and the test value, and carries no signature
     * parameter.
     */
    public Single<StudySummary> getSumTestExample(int uid, String test) {
        buildV2Sign(String.valueOf(uid), test, "0", "0", CREDIT_TIME.format(new Date()));
        return mDaxueService.getSumTestExample(uid, "home", test).compose(applyParser());
    }

    public Single<StudySummary> getSumWord(int uid, String word) {
        return mDaxueService.getSumWord(uid, word, "home").compose(applyParser());
    }

    /**
     * The service gets cat2 (1) before cat (0). In the signature, "0" comes before cat2, giving
     * uid + pageMool + "0" + "1" + date.
     */
    public Single<StudySummary> getSumRead(int uid, String pageMool) {
        final int cat = 0;
        final int cat2 = 1;
        final String type = "reading";
        String sign = buildV2Sign(String.valueOf(uid), pageMool, "0", String.valueOf(cat2), CREDIT_TIME.format(new Date()));
        return mCmsApiService.getSumRead(uid, pageMool, cat2, cat, type, sign).compose(applyParser());
    }

    /**
     * Uses a fixed app id instead of PersonalManager's AppId; the MD5 input is protocol + title +
     * salt.
     */
    public Single<BlogWeb> getBlogWeb(String title, int page, int pageCount) {
        final String protocol = "200065";
        final String format = "json";
        final int appId = 242141;
        String sign = buildV2Sign(protocol, title);
        return mCnApiService.getBlogWeb(protocol, format, appId, page, pageCount, title, sign).compose(applyParser());
    }

    /**
     * Dispatches on a string switch, so a null type throws NullPointerException. Any value not
     * listed falls to the default VOA query. "meiyu" and the default case hit the same endpoint
     * and differ only in the last numeric argument. "news" is the only case on the CMS backend,
     * and it passes page before num.
     */
    public Single<List<HeadlineCategory>> getCategoryData(String type, int num, int page) {
        switch (type) {
            case "meiyu":
                return mAppsService.getVOACategoryData("android", "json", PersonalManager.getInstance().AppId, 0, num, page, 198).compose(applyParser());
            case "csvoa":
            case "voavideo":
                return mAppsService.getCSCategoryData("android", "json", PersonalManager.getInstance().AppId, 0, num, page, 0).compose(applyParser());
            case "bbc":
            case "bbcwordvideo":
                return mAppsService.getBBCCategoryData("android", "json", PersonalManager.getInstance().AppId, 0, num, page, 0).compose(applyParser());
            case "ted":
                return mAppsService.getTEDCategoryData_0("android", "json", PersonalManager.getInstance().AppId, 0, num, page).compose(applyParser());
            case "topvideos":
                return mAppsService.getTopVideoCategoryData("android", "json", PersonalManager.getInstance().AppId, "videoTopTitle", 0, num, page, "").compose(applyParser());
            case "japanvideos":
                return mAppsService.getJAPCategoryData("android", "json", PersonalManager.getInstance().AppId, 0, num, page, -1, "jp").compose(applyParser());
            case "news":
                return mCmsApiService.getNewsCategoryData("0", "0", page, num, "json", "0", 0).compose(applyParser());
            default:
                return mAppsService.getVOACategoryData("android", "json", PersonalManager.getInstance().AppId, 0, num, page, 0).compose(applyParser());
        }
    }

    /**
     * The RequestBody is forwarded unchanged; this class adds no fields or signature to it. The
     * chat and group methods below work the same way.
     */
    public Single<List<ChatListBean.MessageUser>> getChatUser(RequestBody body) {
        return mAiService.getChatUserList(body).compose(applyParser());
    }

    public Single<AiResponse.GetMessage> getChatMessage(RequestBody body) {
        return mAiService.getMessageList(body).compose(applyParser());
    }

    public Single<Boolean> deleteMember(RequestBody body) {
        return mAiService.deleteMember(body).compose(applyParser());
    }

    public Single<Boolean> deleteMembers(RequestBody body) {
        return mAiService.deleteMembers(body).compose(applyParser());
    }

    public Single<Boolean> exitGroup(RequestBody body) {
        return mAiService.exitGroup(body).compose(applyParser());
    }

    public Single<NotifyBean> editNotify(RequestBody body) {
        return mAiService.editNotify(body).compose(applyParser());
    }

    public Single<NickNameBean> editNotifyAdmin(RequestBody body) {
        return mAiService.editNotifyAdmin(body).compose(applyParser());
    }

    public Single<Integer> sendMessage(RequestBody body) {
        return mAiService.sendMessage(body).compose(applyParser());
    }

    /**
     * Unlike the other RequestBody methods, this returns the GroupInfo response without
     * applyParser.
     */
    public Single<GroupInfo> getGroupInfo(RequestBody body) {
        return mAiService.getGroupInfo(body);
    }

    public Single<Boolean> setApplyGroup(RequestBody body) {
        return mAiService.setApplyGroup(body).compose(applyParser());
    }

    public Single<List<NoticeBean>> getNoticeList(RequestBody body) {
        return mAiService.getNoticeList(body).compose(applyParser());
    }

    public Single<Boolean> setUserRequest(RequestBody body) {
        return mAiService.setUserRequest(body).compose(applyParser());
    }

    public Single<AiResponse.GroupData> changeGroupInfo(RequestBody body) {
        return mAiService.changeGroupInfo(body).compose(applyParser());
    }

    /**
     * Two-string overload with the parts reversed: the MD5 input is fromUid + "60001" + salt, so
     * fromUid 9 gives "960001SIGN_SALT".
     */
    public Single<ResultBean> withDraw(int fromUid, int groupId, int topicId, int realGroup) {
        String protocol = "60001";
        String format = "json";
        String platform = "android";

        String sign = buildV2Sign(String.valueOf(fromUid), protocol);

        return mAiService.withDraw(protocol, fromUid, groupId, topicId, realGroup, platform, format, sign)
                .compose(applyParser());
    }

    /**
     * Same reversed order as withDraw, using topicId: topicId + "20001" + salt.
     */
    public Single<List<MemberBean>> getMemberList(int groupId, int topicId) {
        String protocol = "20001";
        String format = "json";
        String platform = "android";

        String sign = buildV2Sign(String.valueOf(topicId), protocol);

        return mAiService.getMemberList(protocol, topicId, groupId, platform, format, sign)
                .compose(applyParser());
    }

    /**
     * The service takes userId before groupName, the reverse of this method's parameter order.
     */
    public Single<GetGroup> getGroupInfo(String groupName, int userId) {
        return mAiService.getGroupInfo(userId, groupName)
                .compose(applyParser());
    }

    public Single<List<GroupTitle>> getGroupList(String param) {
        return mAiService.getGroupList(param)
                .compose(applyParser());
    }

    /**
     * Formats the current time as yyyyMMddHHmmss, encodes it with EnDecodeUtils, then
     * Base64-encodes the bytes with flag 0. That is Base64.DEFAULT, whose output ends with a
     * newline.
     */
    private String buildCreditFlag() {
        String original = CREDIT_SDF.format(new Date());
        byte[] encoded = EnDecodeUtils.encode(original).getBytes();
        return Base64.encodeToString(encoded, 0);
    }

    /**
     * For two, three or four string arguments Java picks these fixed-arity overloads before the
     * variadic one. Each appends the literal salt after the parts.
     */
    private String buildV2Sign(final String protocol, String stuff) {
        return MD5.getMD5ofStr(protocol + stuff + "SIGN_SALT");
    }

    private String buildV2Sign(final String protocol, String stuff1, String stuff2) {
        return MD5.getMD5ofStr(protocol + stuff1 + stuff2 + "SIGN_SALT");
    }

    private String buildV2Sign(final String protocol, String stuff1, String stuff2, String stuff3) {
        return MD5.getMD5ofStr(protocol + stuff1 + stuff2 + stuff3 + "SIGN_SALT");
    }

    /**
     * Chosen here for five or more strings. It joins the parts in order and appends nothing, so
     * any salt must be passed explicitly, as addComment does.
     */
    private String buildV2Sign(String... stuffs) {
        StringBuilder b = new StringBuilder();
        for (String value : stuffs) b.append(value);
        return MD5.getMD5ofStr(b.toString());
    }

    /**
     * Plain MD5 of the two parts joined, with no protocol or salt.
     */
    private String buildV2Sign2(String stuff0, String stuff) {
        return MD5.getMD5ofStr(stuff0 + stuff);
    }

    /**
     * The same SingleParser transformer object serves every T and R, so the result type is fixed
     * only by each call site's declared return type.
     */
    private <T, R> SingleTransformer<T, R> applyParser() {
        return SingleParser.parseTransformer;
    }
}
