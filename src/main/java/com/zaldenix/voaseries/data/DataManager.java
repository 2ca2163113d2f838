/*
 * A single shared instance builds one OkHttpClient and a dozen Retrofit services, then offers one
 * RxJava Single or Completable method per remote call, plus a few that combine calls. Most methods
 * first build request parameters, often an MD5 signature over some fields plus the current day,
 * then call a service. They then pass the typed response through the shared SingleParser
 * transformer, or its own parse method for Completables, to get model objects. Lesson details,
 * titles, words and exams are read from VoaDataCache or VoaTitleCache first. A CacheMiss error
 * falls back to the network, and the fetched result is written back to the cache. Paged study and
 * test records are fetched by recursing page by page until a short page arrives, then merged and
 * de-duplicated per lesson.
 */
package com.zaldenix.voaseries.data;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.alipay.alipayresult.PayResult;
import com.google.gson.JsonObject;
import com.zaldenix.module.favor.data.model.UpdateCollectResult;
import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.toolbox.MD5;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.module.user.User;
import com.zaldenix.retrofit2.converter.mixed.MixedConverterFactory;
import com.zaldenix.retrofit2.creator.ServiceCreator;
import com.zaldenix.voaseries.BuildConfig;
import com.zaldenix.voaseries.data.local.CacheMiss;
import com.zaldenix.voaseries.data.local.VoaDataCache;
import com.zaldenix.voaseries.data.local.VoaTitleCache;
import com.zaldenix.voaseries.data.model.AppUpdateInfo;
import com.zaldenix.voaseries.data.model.BlogContent;
import com.zaldenix.voaseries.data.model.Comment;
import com.zaldenix.voaseries.data.model.ComplexAdInfo;
import com.zaldenix.voaseries.data.model.DoingsInfo;
import com.zaldenix.voaseries.data.model.EvaluateDetail;
import com.zaldenix.voaseries.data.model.EvaluateRankInfo;
import com.zaldenix.voaseries.data.model.Follower;
import com.zaldenix.voaseries.data.model.Following;
import com.zaldenix.voaseries.data.model.FriendsItem;
import com.zaldenix.voaseries.data.model.MessageLetter;
import com.zaldenix.voaseries.data.model.MessageLetterContent;
import com.zaldenix.voaseries.data.model.OralStuff;
import com.zaldenix.voaseries.data.model.ReadRankInfo;
import com.zaldenix.voaseries.data.model.ReadVoiceComment;
import com.zaldenix.voaseries.data.model.SearchSentence;
import com.zaldenix.voaseries.data.model.SearchTitle;
import com.zaldenix.voaseries.data.model.SearchTuple;
import com.zaldenix.voaseries.data.model.SearchUserItem;
import com.zaldenix.voaseries.data.model.SecVerifyInfo;
import com.zaldenix.voaseries.data.model.SendMergeAudioResult;
import com.zaldenix.voaseries.data.model.SentenceFavorPart;
import com.zaldenix.voaseries.data.model.ServerEvaluateRecord;
import com.zaldenix.voaseries.data.model.ServerStudyRecord;
import com.zaldenix.voaseries.data.model.ServerTestRecord;
import com.zaldenix.voaseries.data.model.ShareInfoShow;
import com.zaldenix.voaseries.data.model.SpeakRank;
import com.zaldenix.voaseries.data.model.SpeakRankWork;
import com.zaldenix.voaseries.data.model.StreamTypeInfo;
import com.zaldenix.voaseries.data.model.StudyRankInfo;
import com.zaldenix.voaseries.data.model.StudyRecord;
import com.zaldenix.voaseries.data.model.StudyTimeStuff;
import com.zaldenix.voaseries.data.model.TestRankInfo;
import com.zaldenix.voaseries.data.model.TestRecord;
import com.zaldenix.voaseries.data.model.TextComment;
import com.zaldenix.voaseries.data.model.UpdateScoreInfo;
import com.zaldenix.voaseries.data.model.UserBasicInfo;
import com.zaldenix.voaseries.data.model.UserDetailInfo;
import com.zaldenix.voaseries.data.model.UserEvaluateResult;
import com.zaldenix.voaseries.data.model.UserVIPInfo;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaDetail;
import com.zaldenix.voaseries.data.model.VoaExam;
import com.zaldenix.voaseries.data.model.VoaWord;
import com.zaldenix.voaseries.data.model.WeixinOrderInfo;
import com.zaldenix.voaseries.data.model.Word;
import com.zaldenix.voaseries.data.remote.AIService;
import com.zaldenix.voaseries.data.remote.ApiResponse;
import com.zaldenix.voaseries.data.remote.ApiService;
import com.zaldenix.voaseries.data.remote.AppService;
import com.zaldenix.voaseries.data.remote.AppsResponse;
import com.zaldenix.voaseries.data.remote.AppsService;
import com.zaldenix.voaseries.data.remote.CmsService;
import com.zaldenix.voaseries.data.remote.CnApiResponse;
import com.zaldenix.voaseries.data.remote.CnApiService;
import com.zaldenix.voaseries.data.remote.DaxueResponse;
import com.zaldenix.voaseries.data.remote.DaxueService;
import com.zaldenix.voaseries.data.remote.DevResponse;
import com.zaldenix.voaseries.data.remote.DevService;
import com.zaldenix.voaseries.data.remote.MService;
import com.zaldenix.voaseries.data.remote.VipResponse;
import com.zaldenix.voaseries.data.remote.VipService;
import com.zaldenix.voaseries.data.remote.VoaResponse;
import com.zaldenix.voaseries.data.remote.VoaService;
import com.zaldenix.voaseries.data.remote.WordResponse;
import com.zaldenix.voaseries.data.remote.WordService;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.util.AppUtil;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import timber.log.Timber;

/**
 * 用来管理数据的单例类
 * <p>
 * Rx风格
 */

public class DataManager {
    /**
     * Assigned in the static block before the three date formats, so the constructor runs while
     * SDF, WXSDF and CREDIT_SDF are still null and must not use them.
     */
    private static final DataManager sInstance;
    /**
     * Day-precision format shared by most signature builders, so those signatures change when the
     * device's local date changes.
     */
    private static final SimpleDateFormat SDF;
    /**
     * Compact day format used only by buildWeixinSign.
     */
    private static final SimpleDateFormat WXSDF;
    /**
     * Second-precision timestamp format used only by buildCreditFlag, so every credit request
     * carries a different flag.
     */
    private static final SimpleDateFormat CREDIT_SDF;

    private final SimpleXmlConverterFactory mXmlFactory;
    private final GsonConverterFactory mGsonFactory;
    private final RxJava2CallAdapterFactory mRxJavaFactory;
    private final ScalarsConverterFactory mScalarsFactory;
    /**
     * Delegates to the Gson or SimpleXml factory depending on whether a service method carries the
     * JSON or XML marker annotation.
     */
    private final MixedConverterFactory mMixedFactory;
    private final WordService mWordService;
    private final AppService mAppService;
    private final AppsService mAppsService;
    private final ApiService mApiService;
    private final DaxueService mDaxueService;
    private final CnApiService mCnApiService;
    private final VoaService mVoaService;
    private final VipService mVipService;
    private final DevService mDevService;
    private final CmsService mCmsService;
    private final MService mMService;
    private final AIService mAIService;
    /**
     * One client shared by every service below, so they all share its timeouts, its connection
     * pool and, in debug builds, its body logging.
     */
    private final OkHttpClient mClient;
    /**
     * Singletons fetched once in the constructor; the getX/getLatestX pairs below read from and
     * write back to them.
     */
    private final VoaDataCache mVoaDataCache;
    private final VoaTitleCache mVoaTitleCache;

    static {
        // Must stay first in this block, because DataManager's constructor would otherwise be
        // called with fields still unset.
        sInstance = new DataManager();
        SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        WXSDF = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        CREDIT_SDF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    }

    public static DataManager getInstance() {
        return sInstance;
    }

    private DataManager() {
        // The same 60-second limit applies to connect, read and write, which also bounds large
        // multipart uploads such as uploadMood and sendMergeAudioWithFile.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        // Logs full request and response bodies only in debug builds; at BODY level this includes
        // uploaded files and passwords after hashing.
        if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
        }
        mClient = builder.build();

        mXmlFactory = SimpleXmlConverterFactory.create();
        mGsonFactory = GsonConverterFactory.create();
        mRxJavaFactory = RxJava2CallAdapterFactory.create();
        mScalarsFactory = ScalarsConverterFactory.create();
        // Built after mGsonFactory and mXmlFactory because it wraps those two instances.
        mMixedFactory = new MixedConverterFactory.Builder()
                .add(MixedConverterFactory.JSON.class, mGsonFactory)
                .add(MixedConverterFactory.XML.class, mXmlFactory)
                .build();

        // This service and mApiService parse XML responses, mAppsService uses the mixed factory,
        // and every other service parses JSON with Gson.
        mWordService = ServiceCreator
                .createService(WordService.class,
                        "http://word.service.example/",
                        mClient, mXmlFactory, mRxJavaFactory);
        mAppService = ServiceCreator
                .createService(AppService.class,
                        "http://app.service.example/",
                        mClient, mGsonFactory, mRxJavaFactory);
        mAppsService = ServiceCreator
                .createService(AppsService.class,
                        "http://apps.service.example/",
                        mClient, mMixedFactory, mRxJavaFactory);
        mApiService = ServiceCreator
                .createService(ApiService.class,
                        "http://api.service.example/",
                        mClient, mXmlFactory, mRxJavaFactory);
        mDaxueService = ServiceCreator
                .createService(DaxueService.class,
                        "http://daxue.service.example/",
                        mClient, mGsonFactory, mRxJavaFactory);
        mCnApiService = ServiceCreator
                .createService(CnApiService.class,
                        "http://api.service-cn.example/",
                        mClient, mGsonFactory, mRxJavaFactory);
        mVoaService = ServiceCreator
                .createService(VoaService.class,
                        "http://voa.service.example/",
                        mClient, mGsonFactory, mRxJavaFactory);
        mVipService = ServiceCreator
                .createService(VipService.class,
                        "http://vip.service.example/",
                        mClient, mGsonFactory, mRxJavaFactory);
        mDevService = ServiceCreator
                .createService(DevService.class,
                        "http://dev.service.example/",
                        mClient, mGsonFactory, mRxJavaFactory);
        mCmsService = ServiceCreator
                .createService(CmsService.class,
                        "http://cms.service.example/",
                        mClient, mGsonFactory, mRxJavaFactory);
        mMService = ServiceCreator
                .createService(MService.class,
                        "http://m.service.example/",
                        mClient, mGsonFactory, mRxJavaFactory);
        mAIService = ServiceCreator
                .createService(AIService.class,
                        "http://ai.service.example/",
                        mClient, mGsonFactory, mRxJavaFactory);

        // Cache instances are singletons, so entries written here are visible to any other code
        // that uses those caches.
        mVoaDataCache = VoaDataCache.getInstance();
        mVoaTitleCache = VoaTitleCache.getInstance();
    }

    /**
     * Exposes the shared client and factories so other code can create further Retrofit services
     * with the same settings.
     */
    public OkHttpClient getClient() {
        return mClient;
    }

    public SimpleXmlConverterFactory getXmlFactory() {
        return mXmlFactory;
    }

    public GsonConverterFactory getGsonFactory() {
        return mGsonFactory;
    }

    /**
     * The misspelled name is what callers use, so renaming it means updating every caller.
     */
    public RxJava2CallAdapterFactory getRxJavaFacotry() {
        return mRxJavaFactory;
    }

    public ScalarsConverterFactory getScalarsFactory() {
        return mScalarsFactory;
    }

    public MixedConverterFactory getMixedFactory() {
        return mMixedFactory;
    }

    public Single<Pair<String, String>> getQQGroup(String brandName, int uid) {
        // The parser turns the service response into a pair of strings; what each half holds is
        // decided by that response type.
        return mMService.getQQGroup(brandName, uid, "217")
                .compose(applyParser());
    }

    public Single<List<ShareInfoShow>> getShareInfoShow(int uid, String time) {
        return mAppService.getShareInfoShow(uid, "217", time)
                .compose(applyParser());
    }

    public Single<StudyTimeStuff> getStudyTime(final int uid, final String username) {
        int stage = 1;
        // The day number from buildDay is sent with a fixed stage of 1, so the server counts study
        // time for the current UTC+8 day.
        return mDaxueService.getStudyTime(uid, buildDay(), stage)
                .compose(applyParser())
                .map(new Function<StudyTimeStuff, StudyTimeStuff>() {
                    @Override
                    public StudyTimeStuff apply(StudyTimeStuff stuff) throws Exception {
                        // The server reply does not carry the identity, so the caller's uid and
                        // username are stamped onto the result before it is emitted.
                        stuff.userId = uid;
                        stuff.username = username;
                        return stuff;
                    }
                });
    }

    // days since the epoch, counted in UTC+8
    private int buildDay() {
        // Worked example: epoch second 86,399 (23:59:59 UTC on day 0) plus 28,800 gives 115,199,
        // and integer division by 86,400 gives day 1, because the UTC+8 day has already rolled
        // over.
        long now = new Date().getTime() / 1000;
        now += 8 * 60 * 60;
        now /= 24 * 60 * 60;
        return (int) (now);
    }

    private String buildEvaluateRankInfoSign(String newstype, String sort) {
        // Signs only the concatenated strings with no date, so the signature for a given type
        // never changes; for example "voa" and "D" sign the text "voaD".
        return MD5.getMD5ofStr(newstype + sort);
    }

    public Single<EvaluateRankInfo> getEvaluateRankInfo(int uid, String type) {
        String language = "English";
        // The topic "voa" used here must match the one passed to the service, because the server
        // checks the signature against those values.
        String sign = buildEvaluateRankInfoSign("voa", type);
        return mAIService.getEvaluateRankInfo(uid, "voa", language, type, sign)
                .compose(applyParser());
    }

    public Single<List<EvaluateDetail>> getEvaluateDetail(int uid, String lastId, int pageCount) {
        String language = "English";
        return mAIService.getEvaluateDetail(uid, "voa", language, lastId, pageCount)
                .compose(applyParser());
    }

    public Single<Pair<List<ReadRankInfo>, ReadRankInfo>> getReadRankInfo(int uid, String type, int start, int total) {
        // All three rank queries share buildRankInfoSign, so the signature ties uid, type, start
        // and total to today's date.
        String sign = buildRankInfoSign(uid, type, start, total);
        return mCmsService.getReadRankInfos(uid, type, start, total, sign)
                .compose(applyParser());
    }

    public Single<Pair<List<StudyRankInfo>, StudyRankInfo>> getStudyRankInfo(int uid, String type, int start, int total, String mode) {
        String sign = buildRankInfoSign(uid, type, start, total);
        return mDaxueService.getStudyRankInfo(uid, type, start, total, sign, mode)
                .compose(applyParser());
    }

    public Single<Pair<List<TestRankInfo>, TestRankInfo>> getTestRankInfo(int uid, String type, int start, int total) {
        String sign = buildRankInfoSign(uid, type, start, total);
        return mDaxueService.getTestRankInfo(uid, type, start, total, sign)
                .compose(applyParser());
    }

    private String buildRankInfoSign(int uid, String type, int start, int total) {
        // Concatenation starts with an int plus a String, so numbers are joined as text: uid 5,
        // type "D", start 0, total 20 yields "5D020" followed by today's yyyy-MM-dd string.
        String text = uid + type + start + total + SDF.format(new Date());
        return MD5.getMD5ofStr(text);
    }

    private String buildGetRecordSign(int uid) {
        // Builds a new formatter with the same pattern and locale as SDF, then signs the uid
        // digits followed by today's date.
        String now = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        return MD5.getMD5ofStr(uid + now);
    }

    public Single<List<UserEvaluateResult>> getEvaluateRecord(int uid) {
        // Passing -1 fails the lessonId > 0 test below, so no lesson filter is sent and records
        // for every lesson come back.
        return getEvaluateRecord(uid, -1);
    }

    public Single<List<UserEvaluateResult>> getEvaluateRecord(int uid, int lessonId) {
        HashMap<String, String> map = new HashMap<>();
        // The newsid parameter is added only for a positive lesson id; zero or negative means no
        // filter.
        if (lessonId > 0) {
            map.put("newsid", String.valueOf(lessonId));
        }
        return mAIService.getEvaluateRecord(uid, "voa", map)
                .compose(applyParser())
                .map(new Function<List<ServerEvaluateRecord>, List<UserEvaluateResult>>() {
                    @Override
                    public List<UserEvaluateResult> apply(List<ServerEvaluateRecord> evaluateRecords) throws Exception {
                        // Converts each server record one for one, so the output list has the same
                        // size and order as the input.
                        List<UserEvaluateResult> uers = new ArrayList<>(evaluateRecords.size());
                        for (ServerEvaluateRecord record : evaluateRecords) {
                            uers.add(UserEvaluateResult.from(record));
                        }
                        return uers;
                    }
                });
    }

    private <T> List<T> mergeStuff(List<T> stuff0, List<T> stuff1) {
        // Appends into and returns the first list itself, so the list from an earlier page grows
        // to hold every later page.
        stuff0.addAll(stuff1);
        return stuff0;
    }

    public Single<List<ServerStudyRecord>> getStudyRecord(int uid, int pageNumber, int pageCount) {
        // Fetches one page only and drops records with an empty title, a zero lessonId or no
        // tests, so fewer than pageCount items can come back even when more pages exist.
        return mDaxueService.getStudyRecord(uid, pageNumber, pageCount, 1, "voavideo", buildGetRecordSign(uid), "json")
                .compose(applyParser())
                .flatMapObservable(Observable::fromIterable)
                .filter(new Predicate<ServerStudyRecord>() {
                    @Override
                    public boolean test(ServerStudyRecord record) throws Exception {
                        return !TextUtils.isEmpty(record.title) && record.lessonId != 0 && record.testNumber > 0;
                    }
                })
                .toList();
    }

    public Single<List<ServerStudyRecord>> getAllStudyRecord(final int uid, final int pageNumber, final int pageCount) {
        // Recurses while each page is full: with pageCount 1000 and pages of 1000, 1000 and 3
        // records, three requests run and the merged result holds 2003. A final page of exactly
        // 1000 triggers one more request, and recursion only stops on a shorter page, including an
        // empty one.
        return mDaxueService.getStudyRecord(uid, pageNumber, pageCount, 1, "voavideo", buildGetRecordSign(uid), "json")
                .compose(applyParser())
                .flatMap(new Function<List<ServerStudyRecord>, SingleSource<List<ServerStudyRecord>>>() {
                    @Override
                    public SingleSource<List<ServerStudyRecord>> apply(List<ServerStudyRecord> serverStudyRecords) throws Exception {
                        Timber.i("get all study record for page: %s, records size: %s", pageNumber, serverStudyRecords.size());
                        // a full page means there may be more, so fetch the next page and merge
                        return serverStudyRecords.size() < pageCount ? Single.just(serverStudyRecords)
                                : Single.zip(Single.just(serverStudyRecords),
                                getAllStudyRecord(uid, pageNumber + 1, pageCount),
                                (stuff0, stuff1) -> mergeStuff(stuff0, stuff1));
                    }
                });
    }

    public Single<Collection<StudyRecord>> getStudyRecord(final int uid) {
        // Pulls every page in chunks of 1000, keeps only records with lesson "voa" and valid
        // fields, then keeps one record per lesson id.
        return getAllStudyRecord(uid, 1, 1000)
                .flatMapObservable(Observable::fromIterable)
                .filter(new Predicate<ServerStudyRecord>() {
                    @Override
                    public boolean test(ServerStudyRecord record) throws Exception {
                        return "voa".equals(record.lesson)
                                && !TextUtils.isEmpty(record.title)
                                && record.lessonId != 0
                                && record.testNumber > 0;
                    }
                })
                .reduce(new HashMap<String, StudyRecord>(), new BiFunction<HashMap<String, StudyRecord>, ServerStudyRecord, HashMap<String, StudyRecord>>() {
                    @Override
                    public HashMap<String, StudyRecord> apply(HashMap<String, StudyRecord> map, ServerStudyRecord record) throws Exception {
                        // Records are grouped by lessonId as a string, so two records for the same
                        // lesson compete for one slot.
                        String key = String.valueOf(record.lessonId);
                        StudyRecord sr = map.get(key);
                        StudyRecord newsr = StudyRecord.from(uid, 1, record);
                        if (sr != null) {
                            // The newer candidate replaces the stored record only when
                            // StudyRecord.canReplace says so; otherwise the first stored record is
                            // kept.
                            if (newsr.canReplace(sr)) {
                                map.put(key, newsr);
                            }
                        } else {
                            map.put(key, newsr);
                        }
                        return map;
                    }
                })
                .map(HashMap::values);
    }

    public Single<List<ServerTestRecord>> getTestRecord(int uid, int pageNumber, int pageCount) {
        // Same query shape as getAllTestRecord but for a single page, keeping only records whose
        // rightAnswer is present.
        return mDaxueService.getTestRecord("217", uid, pageNumber, pageCount, 0, buildGetRecordSign(uid), "json")
                .compose(applyParser())
                .flatMapObservable(Observable::fromIterable)
                .filter(new Predicate<ServerTestRecord>() {
                    @Override
                    public boolean test(ServerTestRecord record) throws Exception {
                        return !TextUtils.isEmpty(record.rightAnswer);
                    }
                })
                .toList();
    }

    public Single<List<ServerTestRecord>> getAllTestRecord(final int uid, final int pageNumber, final int pageCount) {
        return mDaxueService.getTestRecord("217", uid, pageNumber, pageCount, 0, buildGetRecordSign(uid), "json")
                .compose(applyParser())
                .flatMap(new Function<List<ServerTestRecord>, SingleSource<List<ServerTestRecord>>>() {
                    @Override
                    public SingleSource<List<ServerTestRecord>> apply(List<ServerTestRecord> serverTestRecords) throws Exception {
                        Timber.i("get all test record for page: %s, record size: %s", pageNumber, serverTestRecords.size());
                        return serverTestRecords.size() < pageCount ? Single.just(serverTestRecords)
                                : Single.zip(Single.just(serverTestRecords),
                                getAllTestRecord(uid, pageNumber + 1, pageCount),
                                (stuff0, stuff1) -> mergeStuff(stuff0, stuff1));
                    }
                });
    }

    public Single<Collection<TestRecord>> getTestRecord(final int uid) {
        // Pages through all test records 1000 at a time and then keeps one record per key.
        return getAllTestRecord(uid, 1, 1000)
                .flatMapObservable(Observable::fromIterable)
                .filter(new Predicate<ServerTestRecord>() {
                    @Override
                    public boolean test(ServerTestRecord record) throws Exception {
                        // A record is kept if it has a lesson id and a right answer, and either
                        // its appName is "voa" or TestRecordAppIdChecker accepts it.
                        return record.lessonId != 0
                                && !TextUtils.isEmpty(record.rightAnswer)
                                && (("voa".equals(record.appName)) || TestRecordAppIdChecker.check(record));
                    }
                })
                .reduce(new HashMap<String, TestRecord>(), new BiFunction<HashMap<String, TestRecord>, ServerTestRecord, HashMap<String, TestRecord>>() {
                    @Override
                    public HashMap<String, TestRecord> apply(HashMap<String, TestRecord> map, ServerTestRecord record) throws Exception {
                        // Keys come from ServerTestRecord.getKey, so the de-duplication grain is
                        // whatever that key combines.
                        TestRecord testRecord = map.get(record.getKey());
                        if (testRecord != null) {
                            // Keeps the record whose testTime compares greater as a string; for
                            // equal times the first one seen stays.
                            if (record.testTime.compareTo(testRecord.TestTime) > 0) {
                                map.put(record.getKey(), TestRecord.from(record));
                            }
                        } else {
                            map.put(record.getKey(), TestRecord.from(record));
                        }
                        return map;
                    }
                })
                .map(HashMap::values);
    }

    public Single<Integer> uploadStudyRecord(StudyRecord studyRecord, String deviceId) {
        // The signature uses the record's uid, its BeginTime and today's date, so a record
        // uploaded on another day gets a different signature.
        String sign = buildStudyRecordSign(studyRecord);
        return mDaxueService.uploadStudyRecord(studyRecord.getStuff(), deviceId, "217", "voavideo", sign, "android", "json")
                .compose(applyParser());
    }

    private String buildStudyRecordSign(StudyRecord studyRecord) {
        // Concatenation starts from studyRecord.uid, so the text is only a string join if that
        // field or BeginTime is a String.
        String source = studyRecord.uid + studyRecord.BeginTime + SDF.format(new Date());
        return MD5.getMD5ofStr(source);
    }

    public Single<Integer> uploadTestRecord(int userId, List<TestRecord> records, String deviceId) {
        String sign = buildTestRecordSign(userId);
        // The records are wrapped as {"datalist": [...]} and the whole JSON text is passed through
        // EnDecodeUtils.encode before sending.
        JsonObject jd = new JsonObject();
        jd.add("datalist", GsonUtils.toJsonArray(records));
        return mDaxueService.uploadTestRecord(userId, EnDecodeUtils.encode(jd.toString()), deviceId, "217", "voa", sign, "json")
                .compose(applyParser());
    }

    private String buildTestRecordSign(int userId) {
        // Signs the user id, a fixed marker and today's date; any change to this text must match
        // what the server computes.
        String source = userId + "zaldenixTest" + SDF.format(new Date());
        return MD5.getMD5ofStr(source);
    }

    public Single<Pair<List<SpeakRank>, SpeakRank>> getSpeakRank(int userId, String type, int topicId, int start, int total, int shuoshuoType) {
        String topic = "voa";
        // The signature covers user, topic, topic id and paging, but not type or shuoshuoType, so
        // those can vary without changing it.
        String sign = buildReadRankSign(userId, topic, topicId, start, total);
        Map<String, String> map = new HashMap<>();
        // -233 means no shuoshuotype filter
        if (shuoshuoType != -233) {
            map.put("shuoshuotype", String.valueOf(shuoshuoType));
        }
        return mDaxueService.getSpeakRank(type, userId, topic, topicId, start, total, sign, map)
                .compose(applyParser());
    }

    public Single<Pair<List<SpeakRank>, SpeakRank>> getSpeakRank(int userId, String type, int topicId, int start, int total) {
        // Passes the sentinel -233 so the six-argument overload sends no shuoshuotype parameter.
        return getSpeakRank(userId, type, topicId, start, total, -233);
    }

    private String buildReadRankSign(int uid, String topic, int topicId, int start, int total) {
        String now = SDF.format(new Date());
        // uid is an int and topic a String, so the parts are joined as text in order: uid 7,
        // "voa", 12, 0, 10 gives "7voa12010" followed by today's date.
        return MD5.getMD5ofStr(uid + topic + topicId + start + total + now);
    }

    public Single<List<TextComment>> getTextComment(int voaId, final int pageNumber, int pageCount) {
        // applyPageChecker empties the list when the server's page number differs from the
        // requested one, so a request past the last page returns no items instead of repeating
        // earlier ones.
        return mDaxueService.getTextComment("60001", voaId, pageNumber, pageCount, "csvoa", 0, "android", "json")
                .compose(applyParser())
                .map(applyPageChecker(pageNumber));
    }

    public Single<Integer> sendTextComment(int userId, int voaId, String content) {
        // The comment text is passed through EnDecodeUtils.encode with a second argument of 2
        // before sending.
        return mDaxueService.sendTextComment("60003", "csvoa", 0, EnDecodeUtils.encode(content, 2), 0, 0, userId, voaId, "android", "json")
                .compose(applyParser());
    }

    public Completable upVoteComment(String id) {
        // Completes or fails based only on the reply's own parse method, with no value emitted.
        return mDaxueService.upVoteComment("61001", id)
                .flatMapCompletable(DaxueResponse.UpVoteComment::parse);
    }

    public Single<Pair<Integer, List<Comment>>> getComment(String appId, String voaId, final int pageNumber, int pageSize, int userId, int selfFlag) {
        // The parsed response nests the total count with a list and the page number the server
        // answered for.
        return mDaxueService.getComment("60001", "android", "json", "csvoa", voaId, pageNumber, pageSize, appId, userId, selfFlag)
                .compose(applyParser())
                .map(new Function<Pair<Integer, Pair<List<Comment>, Integer>>, Pair<Integer, List<Comment>>>() {
                    @Override
                    public Pair<Integer, List<Comment>> apply(Pair<Integer, Pair<List<Comment>, Integer>> pair) throws Exception {
                        // The total count is kept even when the page does not match, so callers
                        // still see how many comments exist.
                        int count = pair.first;
                        int resultPageNumber = pair.second.second;
                        List<Comment> comments;
                        // A reply for a different page than requested, for example page 2 when
                        // page 5 was asked, yields an empty list, which signals the end of paging.
                        if (resultPageNumber == pageNumber) {
                            comments = pair.second.first;
                        } else {
                            comments = new ArrayList<>();
                        }
                        return new Pair<>(count, comments);
                    }
                });
    }

    public Completable sendFeedback(int userId, String content, String email) {
        // This XML service's reply decides success or failure; no data is returned.
        return mApiService.sendFeedback("voavideo", userId, content, email, "xml")
                .flatMapCompletable(ApiResponse.Feedback::parse);
    }

    public Single<AppUpdateInfo> getAppUpdateInfo(int currentVersion) {
        // The current version number is sent so the server can answer whether a newer build
        // exists.
        return mApiService.getAppUpdateInfo("voavideo", currentVersion, "xml")
                .compose(applyParser());
    }

    public Single<UpdateScoreInfo> deductCredit(int userId, int voaId) {
        // Sends a fixed score type of 40 together with the lesson as idindex and a fresh
        // time-based flag.
        Map<String, String> map = new HashMap<>();
        map.put("idindex", String.valueOf(voaId));
        String flag = buildCreditFlag();
        return mApiService.updateScore(1, 40, userId, "217", map, flag, "xml")
                .compose(applyParser());
    }

    public Single<UpdateScoreInfo> addCredit(int userId, int srId) {
        Map<String, String> map = new HashMap<>();
        String flag = buildCreditFlag();
        // This overload sends no idindex and passes the caller's srId as the score type.
        return mApiService.updateScore(1, srId, userId, "217", map, flag, "xml")
                .compose(applyParser());
    }

    public Single<UpdateScoreInfo> addCredit(int userId, int voaId, int srId) {
        Map<String, String> map = new HashMap<>();
        // Same as the two-argument overload but also attaches the lesson id as idindex.
        map.put("idindex", String.valueOf(voaId));
        String flag = buildCreditFlag();
        return mApiService.updateScore(1, srId, userId, "217", map, flag, "xml")
                .compose(applyParser());
    }

    private String buildCreditFlag() {
        // The flag is the current local time to the second, passed through EnDecodeUtils.encode
        // and then Base64 encoded.
        String flag = CREDIT_SDF.format(new Date());
        flag = EnDecodeUtils.encode(flag);
        // Base64.DEFAULT does not set NO_WRAP, so the encoded text ends with a line break that is
        // sent as part of the flag.
        flag = Base64.encodeToString(flag.getBytes(), Base64.DEFAULT);
        return flag;
    }

    public Single<Integer> checkIsBJHD() {
        // Any failure, network or parse, becomes the value 1, so callers never see an error from
        // this call.
        return mAppsService.checkIsBJHD()
                .compose(applyParser())
                .onErrorReturnItem(1);
    }

    public Single<Pair<String, String>> getIPLocation(int uid) {
        // Failures become a pair of empty strings instead of an error.
        return mAppsService.getIPLocation(uid, "217")
                .compose(applyParser())
                .onErrorReturnItem(new Pair<>("", ""));
    }

    public Single<List<SearchTitle>> getHotWordsArticles(String keyword, int userId) {
        return mAppsService.getHotWordsArticles("voavideo", keyword, userId)
                .compose(applyParser());
    }

    public Single<List<String>> getSearchHotWords() {
        // The reference is captured for the filter lambda; hot words are trimmed and blank ones
        // removed before the list is built.
        final DataManager manager = this;
        return mAppsService.getSearchHotWords("voavideo")
                .compose(applyParser())
                .flatMapObservable(Observable::fromIterable)
                .map(String::trim)
                .filter(s -> manager.isHotWordOkay(s))
                .toList();
    }

    private boolean isHotWordOkay(String word) {
        return !TextUtils.isEmpty(word);
    }

    public Single<String> getPDFPath(int voaId, int languageOption) {
        Single<AppsResponse.PdfPath> ob;
        // The app flavor decides the endpoint; both endpoints return the same PdfPath type, so one
        // parser handles either.
        if (AppUtil.isBBCOrSix()) {
            ob = mAppsService.getBBCPdf(voaId, "voa", languageOption);
        } else {
            ob = mAppsService.getVoaPdf(voaId, "voa", languageOption);
        }
        return ob.compose(applyParser());
    }

    public Single<ComplexAdInfo> getSplashAdInfo(String appId) {
        // adPicker runs first to reduce the list to its first ad, and only that element is parsed
        // into ComplexAdInfo.
        return mDevService.getComplexAdInfo(1, appId)
                .compose(adPicker)
                .compose(applyParser());
    }

    public Single<ComplexAdInfo> getBannerAdInfo(String appId) {
        return mDevService.getComplexAdInfo(4, appId)
                .compose(adPicker)
                .compose(applyParser());
    }

    /**
     * Shared by getSplashAdInfo and getBannerAdInfo, which differ only in the position number
     * passed to the service.
     */
    private final SingleTransformer<List<DevResponse.ComplexAD>, DevResponse.ComplexAD> adPicker
            = new SingleTransformer<List<DevResponse.ComplexAD>, DevResponse.ComplexAD>() {
        @Override
        public SingleSource<DevResponse.ComplexAD> apply(Single<List<DevResponse.ComplexAD>> upstream) {
            return upstream.map(new Function<List<DevResponse.ComplexAD>, DevResponse.ComplexAD>() {
                @Override
                public DevResponse.ComplexAD apply(List<DevResponse.ComplexAD> complexADS) throws Exception {
                    // An empty list fails the Single with a "size error" exception; the first
                    // entry wins when several ads are returned.
                    if (complexADS.size() >= 1) {
                        return complexADS.get(0);
                    } else {
                        throw new Exception("size error");
                    }
                }
            });
        }
    };

    public Single<WordResponse.Dict> getWord(String key, int uid, String appId, int testMode) {
        String query;
        // The typographic right single quote is changed to a plain apostrophe, so "don’t" is
        // looked up as "don't".
        if (key.contains("\u2019")) {
            query = key.replace("\u2019", "'");
        } else {
            query = key;
        }
        return mWordService.getWord(query, uid, appId, testMode)
                .compose(applyParser());
    }

    public Single<WordResponse.Dict> getWordSafe(String key, int uid, String appId, int testMode) {
        // Any failure, including a network error, becomes the shared empty Dict, which callers
        // detect with isEmpty.
        return getWord(key, uid, appId, testMode)
                .onErrorReturnItem(WordResponse.Dict.sEmpty);
    }

    public Single<Pair<List<String>, Integer>> getNoteWordsSimple(int uid) {
        // Asks for page 1 with up to 10000 entries, so one request is expected to cover the whole
        // word list.
        return mWordService.getNoteWords(uid, 1, 10000)
                .flatMap(new Function<WordResponse.GetNoteWords, SingleSource<Pair<List<String>, Integer>>>() {
                    @Override
                    public SingleSource<Pair<List<String>, Integer>> apply(WordResponse.GetNoteWords response) throws Exception {
                        // When the server reports no pages or no words, an empty list with a count
                        // of 0 is returned instead of the server count.
                        if (1 <= response.lastPage && response.tempWords.size() > 0) {
                            List<String> words = new ArrayList<>(response.tempWords.size());
                            for (WordResponse.GetNoteWords.TempWord tempWord : response.tempWords) {
                                // Duplicates are dropped while keeping the first occurrence's
                                // order; the count returned is still the server's total, which can
                                // exceed the list size.
                                if (!words.contains(tempWord.word)) {
                                    words.add(tempWord.word);
                                }
                            }
                            return Single.just(new Pair<>(words, response.counts));
                        } else {
                            List<String> words = new ArrayList<>();
                            return Single.just(new Pair<>(words, 0));
                        }
                    }
                });
    }

    public Single<Pair<List<Word>, Integer>> getNoteWords(int uid, final int page, int pageNumber) {
        // Unlike getNoteWordsSimple, this keeps duplicates and full word details, and returns one
        // requested page.
        return mWordService.getNoteWords(uid, page, pageNumber)
                .flatMap(new Function<WordResponse.GetNoteWords, Single<Pair<List<Word>, Integer>>>() {
                    @Override
                    public Single<Pair<List<Word>, Integer>> apply(WordResponse.GetNoteWords response) throws Exception {
                        // A page beyond response.lastPage, or an empty page, yields an empty list
                        // with count 0, which callers can use to stop paging.
                        if (page <= response.lastPage && response.tempWords.size() > 0) {
                            List<Word> words = new ArrayList<>(response.tempWords.size());
                            for (WordResponse.GetNoteWords.TempWord tempWord : response.tempWords) {
                                words.add(new Word(tempWord.word, tempWord.audioUrl, tempWord.pronunciation, tempWord.definition));
                            }
                            return Single.just(new Pair<>(words, response.counts));
                        } else {
                            List<Word> words = new ArrayList<>();
                            return Single.just(new Pair<>(words, 0));
                        }
                    }
                });
    }

    public Completable deleteWords(int uid, List<String> words) {
        // Both update calls send the words as one comma-joined string with the same group name,
        // differing only in the action.
        String formatWords = buildUpdateWords(words);
        return mWordService.updateWords(uid, "delete", "Zaldenix", formatWords)
                .flatMapCompletable(WordResponse.Update::parse);
    }

    public Completable insertWords(int uid, List<String> words) {
        String formatWords = buildUpdateWords(words);
        return mWordService.updateWords(uid, "insert", "Zaldenix", formatWords)
                .flatMapCompletable(WordResponse.Update::parse);
    }

    private String buildUpdateWords(List<String> words) {
        StringBuilder builder = new StringBuilder();
        // Joins without a trailing comma: ["a","b","c"] gives "a,b,c" and an empty list gives an
        // empty string.
        for (int i = 0; i < words.size(); i++) {
            if (i == 0) {
                builder.append(words.get(i));
            } else {
                builder.append(",");
                builder.append(words.get(i));
            }
        }
        return builder.toString();
    }

    public Single<List<VoaExam>> getExam(final int id) {
        // The cache is consulted first; only CacheMiss triggers a network fetch, and any other
        // cache error is passed on unchanged.
        return mVoaDataCache.getExamAsSingle(id)
                .onErrorResumeNext(new Function<Throwable, Single<List<VoaExam>>>() {
                    @Override
                    public Single<List<VoaExam>> apply(Throwable throwable) throws Exception {
                        if (throwable instanceof CacheMiss) {
                            return AppUtil.isBBCOrSix() ? getLatestBbcExam(id) : getLatestVoaExam(id);
                        } else {
                            return Single.error(throwable);
                        }
                    }
                });
    }

    public Single<List<VoaExam>> getLatestBbcExam(final int voaId) {
        // The BBC exam endpoint returns exams without the lesson id, so each is stamped with voaId
        // and test type "1" before caching.
        return mAppsService.getBbcExam(voaId, "json")
                .compose(applyParser())
                .map(new Function<List<VoaExam>, List<VoaExam>>() {
                    @Override
                    public List<VoaExam> apply(List<VoaExam> exams) throws Exception {
                        for (VoaExam exam : exams) {
                            exam.voaid = voaId;
                            exam.testType = "1";
                        }
                        return exams;
                    }
                })
                .doOnSuccess(new Consumer<List<VoaExam>>() {
                    @Override
                    public void accept(List<VoaExam> exams) throws Exception {
                        // Stored after the mapping step, so the cached copies already carry voaid
                        // and testType.
                        mVoaDataCache.putExam(voaId, exams);
                    }
                });
    }

    public Single<List<VoaExam>> getLatestVoaExam(final int id) {
        // The shared word-and-exam endpoint is used and only the exam half of the pair is kept;
        // getLatestVoaWord calls the same endpoint for the words.
        return mAppsService.getVoaWordAndExam(id, "json")
                .compose(applyParser())
                .map(new Function<Pair<List<VoaWord>, List<VoaExam>>, List<VoaExam>>() {
                    @Override
                    public List<VoaExam> apply(Pair<List<VoaWord>, List<VoaExam>> pair) throws Exception {
                        return clean(pair.second, id);
                    }

                    // replaces the answer in the question text with a blank
                    private String digPitInString(String src, String targ) {
                        // A question that already contains an underscore is treated as blanked and
                        // left as is, so answers are never blanked twice.
                        if (src.contains("_")) {
                            Timber.i("The source already have pits!!");
                            return src;
                        } else if (!src.contains(targ)) {
                            Timber.i("keyword %s not found!!", targ);
                            return src;
                        } else {
                            String pit = "____";
                            // Every occurrence of the answer is replaced: question "He went to the
                            // park", answer "park" becomes "He went to the ____".
                            return src.replace(targ, pit);
                        }
                    }

                    // Mutates and returns the same list, setting each exam's voaid and, for
                    // blank-style types, hiding the answer in the question.
                    private List<VoaExam> clean(List<VoaExam> exams, int voaId) {
                        for (VoaExam exam : exams) {
                            exam.voaid = voaId;
                            String targ;
                            // Type "1" only trims the question; types "2" and "3" blank the answer
                            // text; any other type is left untouched apart from voaid.
                            switch (exam.testType) {
                                case "1":
                                    exam.question = exam.question.trim();
                                    break;
                                // For type 2 the answer field holds the answer text itself, which
                                // is searched for in the question.
                                case "2":
                                    targ = exam.answer.trim();
                                    exam.question = digPitInString(exam.question, targ).trim();
                                    break;
                                case "3":
                                    targ = exam.answer.trim();
                                    // For type 3 the answer is a letter, so the matching option
                                    // text is blanked: answer "b" picks answer2.
                                    switch (targ) {
                                        case "A":
                                        case "a":
                                            targ = exam.answer1.trim();
                                            break;
                                        case "B":
                                        case "b":
                                            targ = exam.answer2.trim();
                                            break;
                                        case "C":
                                        case "c":
                                            targ = exam.answer3.trim();
                                            break;
                                        case "D":
                                        case "d":
                                            targ = exam.answer4.trim();
                                            break;
                                        default:
                                            // An unknown letter sets a fixed marker as the target,
                                            // so the question stays unchanged unless it contains
                                            // that marker.
                                            targ = "|@_@|";
                                    }
                                    exam.question = digPitInString(exam.question, targ).trim();
                                default:
                            }
                        }
                        return exams;
                    }
                })
                .doOnSuccess(new Consumer<List<VoaExam>>() {
                    @Override
                    public void accept(List<VoaExam> exams) throws Exception {
                        mVoaDataCache.putExam(id, exams);
                    }
                });
    }

    public Single<List<VoaWord>> getWord(final int id) {
        // Cached words are returned directly for the BBC flavor; otherwise checkWord may fill in
        // missing dictionary data before they are returned.
        return mVoaDataCache.getWordAsSingle(id)
                .flatMap(new Function<List<VoaWord>, Single<List<VoaWord>>>() {
                    @Override
                    public Single<List<VoaWord>> apply(List<VoaWord> words) throws Exception {
                        return AppUtil.isBBCOrSix() ? Single.just(words) : checkWord(id, words);
                    }
                })
                .onErrorResumeNext(new Function<Throwable, SingleSource<List<VoaWord>>>() {
                    @Override
                    public SingleSource<List<VoaWord>> apply(Throwable throwable) throws Exception {
                        // As with exams and details, only CacheMiss falls back to the network;
                        // other errors reach the caller.
                        if (throwable instanceof CacheMiss) {
                            return AppUtil.isBBCOrSix() ? getLatestBbcWord(id) : getLatestVoaWord(id);
                        } else {
                            return Single.error(throwable);
                        }
                    }
                });
    }

    /**
     * Triggers lookups only if at least one word lacks all of example, audio and pronunciation; if
     * every word has at least one, the list is returned without any requests.
     */
    private Single<List<VoaWord>> checkWord(final int id, List<VoaWord> words) {
        boolean needQuery = false;

        for (VoaWord word : words) {
            if (!isVoaWordQueried(word)) {
                needQuery = true;
                break;
            }
        }

        if (needQuery) {
            // concatMapSingle runs lookups one after another in list order, so with the 150 ms
            // delay each, ten unqueried words take at least 1.5 seconds.
            return Observable.fromIterable(words)
                    .concatMapSingle(new Function<VoaWord, Single<VoaWord>>() {
                        @Override
                        public Single<VoaWord> apply(VoaWord voaWord) throws Exception {
                            return Single.just(voaWord).compose(queryTransformer);
                        }
                    })
                    .toList()
                    .doOnSuccess(new Consumer<List<VoaWord>>() {
                        @Override
                        public void accept(List<VoaWord> words) throws Exception {
                            // The updated list, including words that already had data, replaces
                            // the cached entry for this lesson.
                            mVoaDataCache.putWords(id, words);
                        }
                    });
        } else {
            return Single.just(words);
        }
    }

    // fills in audio, pronunciation and examples for words that have none yet
    private final SingleTransformer<VoaWord, VoaWord> queryTransformer = new SingleTransformer<VoaWord, VoaWord>() {
        @Override
        public SingleSource<VoaWord> apply(Single<VoaWord> upstream) {
            return upstream.flatMap(new Function<VoaWord, Single<VoaWord>>() {
                @Override
                public Single<VoaWord> apply(final VoaWord word) throws Exception {
                    // Words that already have an example, audio or pronunciation skip the delay
                    // and the network call.
                    if (isVoaWordQueried(word)) {
                        return Single.just(word);
                    } else {
                        // Each lookup waits 150 ms on the io scheduler first, spacing out
                        // dictionary requests; the lookup uses getWordSafe, so a failed lookup
                        // leaves the word as it was instead of failing the list.
                        return Completable.timer(150, TimeUnit.MILLISECONDS, Schedulers.io())
                                .andThen(Single.zip(getWordSafe(word.word, 0, "217", 5), Single.just(word), new BiFunction<WordResponse.Dict, VoaWord, VoaWord>() {
                                    @Override
                                    public VoaWord apply(WordResponse.Dict dict, VoaWord voaWord) throws Exception {
                                        // Fields are only overwritten when the dictionary found
                                        // the word; the pronunciation is URI-decoded before
                                        // storing.
                                        if (!dict.isEmpty()) {
                                            voaWord.audio = dict.getAudio();
                                            voaWord.pron = EnDecodeUtils.uriDecode(dict.getPronunciation());
                                            voaWord.example = dict.getExamples();
                                        }
                                        return voaWord;
                                    }
                                }));
                    }
                }
            });
        }
    };

    /**
     * A word counts as queried when any one of example, audio or pronunciation is present.
     */
    private boolean isVoaWordQueried(VoaWord word) {
        return word.hasExample() || word.hasAudio() || word.hasPronunciation();
    }

    public Single<List<VoaWord>> getLatestBbcWord(final int voaId) {
        // The BBC word endpoint needs no dictionary enrichment here; each word only gets the
        // lesson id, stored as a string.
        return mAppsService.getBbcWord(voaId, "json")
                .compose(applyParser())
                .map(new Function<List<VoaWord>, List<VoaWord>>() {
                    @Override
                    public List<VoaWord> apply(List<VoaWord> words) throws Exception {
                        for (VoaWord word : words) {
                            word.voaid = String.valueOf(voaId);
                        }
                        return words;
                    }
                })
                .doOnSuccess(new Consumer<List<VoaWord>>() {
                    @Override
                    public void accept(List<VoaWord> words) throws Exception {
                        mVoaDataCache.putWords(voaId, words);
                    }
                });
    }

    public Single<List<VoaWord>> getLatestVoaWord(final int id) {
        // Words come from the shared word-and-exam response, get the lesson id as a string, then
        // go through queryTransformer before caching.
        return mAppsService.getVoaWordAndExam(id, "json")
                .compose(applyParser())
                .flatMapObservable(new Function<Pair<List<VoaWord>, List<VoaExam>>, Observable<VoaWord>>() {
                    @Override
                    public Observable<VoaWord> apply(Pair<List<VoaWord>, List<VoaExam>> pair) throws Exception {
                        return Observable.fromIterable(pair.first);
                    }
                })
                .map(new Function<VoaWord, VoaWord>() {
                    @Override
                    public VoaWord apply(VoaWord voaWord) throws Exception {
                        voaWord.voaid = String.valueOf(id);
                        return voaWord;
                    }
                })
                .flatMapSingle(new Function<VoaWord, Single<VoaWord>>() {
                    @Override
                    public Single<VoaWord> apply(VoaWord voaWord) throws Exception {
                        // flatMapSingle lets lookups overlap, so the collected list follows lookup
                        // completion order rather than the server's order.
                        return Single.just(voaWord).compose(queryTransformer);
                    }
                })
                .toList()
                .doOnSuccess(new Consumer<List<VoaWord>>() {
                    @Override
                    public void accept(List<VoaWord> words) throws Exception {
                        mVoaDataCache.putWords(id, words);
                    }
                });
    }

    public Single<SearchTuple> searchNew(String key, int pages, int pageNum, int category, int userId) {
        // The title-and-sentence search uses part flag 0; searchNewTitle and searchNewSentence
        // call the part endpoint with 1 and 2 and keep one half of the pair.
        return mAppsService.searchNewAll("zaldenix/searchApiNew.jsp",
                key, pages, pageNum, category, searchNewType(), 0, "217", userId, "json")
                .compose(applyParser());
    }

    public Single<List<SearchTitle>> searchNewTitle(String key, int pages, int pageNum, int category, int userId) {
        return mAppsService.searchNewPart("zaldenix/searchApiNew.jsp",
                key, pages, pageNum, category, searchNewType(), 1, "217", userId, "json")
                .compose(applyParser())
                .map(new Function<Pair<List<SearchTitle>, List<SearchSentence>>, List<SearchTitle>>() {
                    @Override
                    public List<SearchTitle> apply(Pair<List<SearchTitle>, List<SearchSentence>> pair) throws Exception {
                        return pair.first;
                    }
                });
    }

    public Single<List<SearchSentence>> searchNewSentence(String key, int pages, int pageNum, int category, int userId) {
        return mAppsService.searchNewPart("zaldenix/searchApiNew.jsp",
                key, pages, pageNum, category, searchNewType(), 2, "217", userId, "json")
                .compose(applyParser())
                .map(new Function<Pair<List<SearchTitle>, List<SearchSentence>>, List<SearchSentence>>() {
                    @Override
                    public List<SearchSentence> apply(Pair<List<SearchTitle>, List<SearchSentence>> pair) throws Exception {
                        return pair.second;
                    }
                });
    }

    private String searchNewType() {
        // The search type string depends on whether the app is the top-videos flavor.
        return AppUtil.isTopVideos() ? "topvideo" : "voavideo";
    }

    public Single<List<Voa>> searchTitle(String key, int pages, int pageNum, int category) {
        // The content parameter is added only for the top-videos flavor; other flavors send an
        // empty extra map.
        Map<String, String> map = new HashMap<>();
        if (AppUtil.isTopVideos()) {
            map.put("content", "videoTopTitle");
        }
        return mAppsService.searchTitle("voa/searchChangSuApi.jsp", key, pages, pageNum, category, "all", "217", "json", map)
                .compose(applyParser());
    }

    public Single<List<Voa>> getTitles(int maxId, int page, int pageNumber, int category) {
        // Same flavor rule as searchTitle; maxId, page and pageNumber are passed through
        // unchanged.
        Map<String, String> map = new HashMap<>();
        if (AppUtil.isTopVideos()) {
            map.put("content", "videoTopTitle");
        }
        return mAppsService.getTitles("zaldenix/titleVideoApi3.jsp", maxId, page, pageNumber, category, "android", "json", map)
                .compose(applyParser());
    }

    public Single<List<VoaDetail>> getDetail(final int voaId) {
        // Cache first; on CacheMiss the details are fetched with getLatestDetail, which also
        // refills the cache.
        return mVoaDataCache.getDetailAsSingle(voaId)
                .onErrorResumeNext(new Function<Throwable, Single<List<VoaDetail>>>() {
                    @Override
                    public Single<List<VoaDetail>> apply(Throwable throwable) throws Exception {
                        if (throwable instanceof CacheMiss) {
                            return getLatestDetail(voaId);
                        } else {
                            return Single.error(throwable);
                        }
                    }
                });
    }

    public Single<List<VoaDetail>> getLatestDetail(final int voaId) {
        // The full endpoint URL is passed as a parameter rather than a relative path.
        return mAppsService.getDetail("http://apps.service.example/zaldenix/textNewApi.jsp", voaId, "json")
                .compose(applyParser())
                .map(new Function<List<VoaDetail>, List<VoaDetail>>() {
                    @Override
                    public List<VoaDetail> apply(List<VoaDetail> details) throws Exception {
                        // Each sentence is stamped with the lesson id before the list is cached
                        // and returned.
                        for (VoaDetail detail : details) {
                            detail.voaid = voaId;
                        }
                        return details;
                    }
                })
                .doOnSuccess(new Consumer<List<VoaDetail>>() {
                    @Override
                    public void accept(List<VoaDetail> details) throws Exception {
                        mVoaDataCache.putDetail(voaId, details);
                    }
                });
    }

    public Single<HashMap<Integer, List<VoaDetail>>> getLatestDetailInBatch(HashSet<String> voaIds) {
        // Ids come from a HashSet, so the comma-joined order is unspecified; the reply is keyed by
        // lesson id, so that order does not matter.
        String datas = buildCommaString(voaIds.iterator());
        return mAppsService.getDetailInBatch("http://apps.service.example/zaldenix/textNewApi.jsp", datas, "json")
                .compose(applyParser())
                .doOnSuccess(new Consumer<HashMap<Integer, List<VoaDetail>>>() {
                    @Override
                    public void accept(HashMap<Integer, List<VoaDetail>> map) throws Exception {
                        // The whole map is written through the cache's batch database method in
                        // one call.
                        mVoaDataCache.putDetailInBatchIntoDB(map);
                    }
                });
    }

    public Single<Voa> getVoaTitle(final int id) {
        // Cache first; a CacheMiss falls back to getLatestTitle, which stores the fetched title.
        return mVoaTitleCache.getVoaAsSingle(id)
                .onErrorResumeNext(new Function<Throwable, SingleSource<Voa>>() {
                    @Override
                    public SingleSource<Voa> apply(Throwable throwable) throws Exception {
                        if (throwable instanceof CacheMiss) {
                            return getLatestTitle(id);
                        } else {
                            return Single.error(throwable);
                        }
                    }
                });
    }

    public Single<Voa> getLatestTitle(int voaId) {
        Single<AppsResponse.GetTitle> single;
        // The BBC flavor uses a paged title endpoint asking for one item on page 1; both endpoints
        // parse to a single Voa.
        if (AppUtil.isBBCOrSix()) {
            single = mAppsService.getBBCTitle(voaId, 1, 1, 0, "android", "json");
        } else {
            single = mAppsService.getVoaTitle(voaId, "json");
        }
        return single.compose(applyParser())
                .doOnSuccess(new Consumer<Voa>() {
                    @Override
                    public void accept(Voa voa) throws Exception {
                        mVoaTitleCache.putVoa(voa);
                    }
                });
    }

    public Single<SecVerifyInfo> putSecVerifyResult(String mobAppkey, String token, String opToken, String operator) {
        String type = "10010";
        // Only the token is encoded before sending; the other values go as given.
        return mCnApiService.putSecVerifyResult(type, "217", mobAppkey, EnDecodeUtils.encode(token), opToken, operator)
                .compose(applyParser());
    }

    public Completable putSimpleInfo(int uid, int gender, String age, String province, String city, String identity) {
        String mode = "99010";
        // This signature is the MD5 of a fixed prefix followed by the uid, with no date or mode.
        String sign = MD5.getMD5ofStr("zaldenixV2" + uid);
        return mCnApiService.putSimpleInfo(mode, uid, gender, age,
                EnDecodeUtils.encode(province), EnDecodeUtils.encode(city), EnDecodeUtils.encode(identity),
                "217", "android", "json", sign)
                .flatMapCompletable(CnApiResponse.PutSimpleInfo::parse);
    }

    public Completable unregisterAccount(String username, String password) {
        String mode = "11005";
        // The server receives the encoded username, but the signature is built from the plain
        // username followed by the MD5 of the password.
        String encodedUsername = EnDecodeUtils.encode(username);
        String md5Password = MD5.getMD5ofStr(password);
        String formatUsername = username + md5Password;
        String sign = buildV2Sign(mode, formatUsername);
        return mCnApiService.unregisterAccount(mode, encodedUsername, md5Password, sign, "json")
                .flatMapCompletable(CnApiResponse.UnregisterAccount::parse);
    }

    public Completable uploadMood(int userId, String content, File file) {
        // The image goes as a raw octet-stream part named uploadImage, and the text fields go as
        // separate multipart values.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                "uploadImage",
                file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        HashMap<String, RequestBody> parts = new HashMap<>();
        parts.put("uid", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(userId)));
        parts.put("from", RequestBody.create(MediaType.parse("multipart/form-data"), "Android"));
        // The description part is left out when content is null or empty.
        if (!TextUtils.isEmpty(content)) {
            parts.put("iyu_describe", RequestBody.create(MediaType.parse("multipart/form-data"), content));
        }
        return mCnApiService.uploadMood(parts, filePart)
                .flatMapCompletable(CnApiResponse.UploadMood::parse);
    }

    public Completable uploadAvatar(int userId, File file) {
        // The avatar is sent as a single file part; the user id goes as a separate service
        // argument.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                "file",
                file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return mCnApiService.uploadAvatar(userId, filePart)
                .flatMapCompletable(CnApiResponse.UploadAvatar::parse);
    }

    public Single<String> checkPhoneNumber(String phoneNumber) {
        String mode = "10009";
        // This call sends no signature; the reply is parsed into a single string.
        return mCnApiService.checkPhoneNumber(mode, phoneNumber, "json")
                .compose(applyParser());
    }

    public Completable resetPassword(String username, String phoneNumber, String password) {
        String mode = "10014";
        // The signature covers username and phone number, while the username is URI-encoded only
        // in the request field.
        String formatUsername = username + phoneNumber;
        String md5Password = MD5.getMD5ofStr(password);
        String sign = buildV2Sign(mode, formatUsername);
        return mCnApiService.resetPassword(mode, phoneNumber, EnDecodeUtils.uriEncode(username), md5Password, "json", sign)
                .flatMapCompletable(CnApiResponse.ResetPassword::parse);
    }

    public Completable modifyName(int userId, String oldName, String newName) {
        String mode = "10012";
        // The signature is built from the mode and the user id only, so the old and new names are
        // not covered by it.
        String sign = buildV2Sign(mode, userId);
        return mCnApiService.modifyName(mode, userId, EnDecodeUtils.encode(oldName), EnDecodeUtils.encode(newName), sign, "json")
                .flatMapCompletable(CnApiResponse.ModifyName::parse);
    }

    public Completable editUserDetail(int userId, String key, String value) {
        String mode = "20003";
        String sign = buildV2Sign(mode, userId);
        // key and value are sent as given, without encoding.
        return mCnApiService.editUserDetail(mode, userId, key, value, sign, "android", "json")
                .flatMapCompletable(CnApiResponse.EditUserDetail::parse);
    }

    public Single<UserDetailInfo> getUserDetail(final int userId) {
        String mode = "20002";
        String sign = buildV2Sign(mode, userId);
        return mCnApiService.getUserDetail(mode, userId, sign, "android", "json")
                .compose(applyParser());
    }

    public Single<Pair<String, User>> login(String name, String password, String latitude, String longitude) {
        String mode = "11001";
        // The password is hashed before anything else; the signature uses the plain name plus that
        // hash, and the request sends the encoded name.
        String md5Password = MD5.getMD5ofStr(password);
        String prehandleUserName = name + md5Password;
        String sign = buildV2Sign(mode, prehandleUserName);
        String encodedUserName = EnDecodeUtils.encode(name);
        // retry(2) sits before the parser, so the HTTP call is tried up to three times on
        // transport errors, while a parse failure from the server's reply is not retried.
        return mCnApiService.login(mode, encodedUserName, md5Password, longitude, latitude, "217", sign, "json")
                .retry(2)
                .compose(applyParser());
    }

    public Single<List<DoingsInfo>> getDoings(int userId, int pageNumber) {
        String mode = "30001";
        String sign = buildV2Sign(mode, userId);
        // Same mode-plus-uid signature pattern as most calls below; pageNumber is not signed.
        return mCnApiService.getDoings(mode, userId, "217", pageNumber, sign, "android", "json")
                .compose(applyParser());
    }

    public Single<UserBasicInfo> getUserBasicInfo(int userId) {
        String mode = "20001";
        String sign = buildV2Sign(mode, userId);
        return mCnApiService.getUserBasicInfo(mode, userId, sign)
                .compose(applyParser());
    }

    public Single<UserBasicInfo> getUserBasicInfo(int userId, int myId) {
        String mode = "20001";
        // This overload also sends myId, but the signature still covers only the viewed user's id.
        String sign = buildV2Sign(mode, userId);
        return mCnApiService.getUserBasicInfo(mode, userId, myId, sign)
                .compose(applyParser());
    }

    public Single<List<MessageLetterContent>> getMessageLetters(int userId, int friendId, int pageNumber, int pageCount) {
        String mode = "60004";
        String sign = buildV2Sign(mode, userId);
        // The trailing 0 is passed through unchanged.
        return mCnApiService.getMessageLetters(mode, userId, friendId, pageNumber, pageCount, 0, sign)
                .compose(applyParser());
    }

    public Single<List<FriendsItem>> getFriendsData(int uid, int pageNumber, int pageCount) {
        String mode = "31001";
        String sign = buildV2Sign(mode, uid);
        // Requests blog, doing and album feed types together; the find value of 2 is sent
        // unchanged.
        int find = 2;
        String feeds = "blog,doing,album";
        return mCnApiService.getFriendsData(mode, uid, pageNumber, pageCount, find, feeds, sign)
                .compose(applyParser());
    }

    public Single<BlogContent> getBlog(int blogId) {
        String mode = "20008";
        // Signed with the blog id instead of a user id.
        String sign = buildV2Sign(mode, blogId);
        return mCnApiService.getBlog(mode, blogId, sign)
                .compose(applyParser());
    }

    public Single<Pair<Integer, Integer>> sendMood(int uid, String username, String content) {
        String mode = "30006";
        // The signature covers uid, plain username and plain content, while the request carries
        // encoded username and content.
        String prehandleUsername = uid + username + content;
        String sign = buildV2Sign(mode, prehandleUsername);
        return mCnApiService.sendMood(mode, uid, "217", EnDecodeUtils.encode(username), EnDecodeUtils.encode(content),
                "android", "json", "android", sign)
                .compose(applyParser());
    }

    public Single<List<SearchUserItem>> searchUser(int uid, String keyword, int type, int pageNumber, int pageCount) {
        String mode = "52001";
        String sign = buildV2Sign(mode, uid);
        // Only the uid is signed; the keyword is encoded for the request.
        return mCnApiService.searchUser(mode, uid, EnDecodeUtils.encode(keyword), type, pageNumber, pageCount, sign)
                .compose(applyParser());
    }

    public Single<Pair<Boolean, Integer>> follow(int uid, int followId) {
        String mode = "50001";
        // The leading empty string forces text joining: uid 12 and followId 34 give "1234" instead
        // of the sum 46.
        String prehandleFollow = "" + uid + followId;
        String sign = buildV2Sign(mode, prehandleFollow);
        return mCnApiService.follow(mode, uid, followId, sign)
                .compose(applyParser());
    }

    public Completable unfollow(int uid, int followId) {
        String mode = "50002";
        // Uses the same signature text as follow, with its own mode.
        String prehandleFollow = "" + uid + followId;
        String sign = buildV2Sign(mode, prehandleFollow);
        return mCnApiService.unfollow(mode, uid, followId, sign)
                .flatMapCompletable(CnApiResponse.Unfollow::parse);
    }

    public Single<Integer> sendMessageLetter(int senderId, String receiverName, String content) {
        String mode = "60002";
        // Signed with the sender's id; the receiver name is encoded but the content is sent as
        // given.
        String sign = buildV2Sign(mode, senderId);
        return mCnApiService.sendMessageLetter(mode, senderId, EnDecodeUtils.encode(receiverName), content, sign)
                .compose(applyParser());
    }

    public Single<List<MessageLetter>> getMessageLetterStatus(int uid, int pageNumber, int pageCount) {
        String mode = "60001";
        String sign = buildV2Sign(mode, uid);
        return mCnApiService.getMessageLetterStatus(mode, uid, pageNumber, pageCount, 0, sign)
                .compose(applyParser());
    }

    public Completable setMessageLetterRead(int userId, String plid) {
        String mode = "60003";
        // plid is a String, so the user id and plid are joined as text.
        String prehandleSetMessageRead = userId + plid;
        String sign = buildV2Sign(mode, prehandleSetMessageRead);
        return mCnApiService.setMessageLetterRead(mode, userId, plid, sign)
                .flatMapCompletable(CnApiResponse.SetMessageLetterRead::parse);
    }

    public Single<List<Follower>> getFollower(int uid, int pageNumber, int pageCount){
        String mode = "51002";
        String sign = buildV2Sign(mode, uid);
        // Follower and following lists differ only in mode; both sign just the uid.
        return mCnApiService.getFollower(mode, uid, pageNumber, pageCount, sign)
                .compose(applyParser());
    }

    public Single<List<Following>> getFollowing(int uid, int pageNumber, int pageCount){
        String mode = "51001";
        String sign = buildV2Sign(mode, uid);
        return mCnApiService.getFollowing(mode, uid, pageNumber, pageCount, sign)
                .compose(applyParser());
    }

    public Single<String> registerEmail(String username, String password, String email){
        String mode = "11002";
        String md5Password = MD5.getMD5ofStr(password);
        // Email registration includes the email in the signature; phone registration below does
        // not include the number.
        String prehandleRegister = username + md5Password + email;
        String sign = buildV2Sign(mode, prehandleRegister);
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        return mCnApiService.register(mode, "VoaVideo", map, EnDecodeUtils.encode(username), md5Password, "android", "json", sign)
                .compose(applyParser());
    }

    public Single<String> registerPhone(String username, String password, String phoneNumber){
        String mode = "11002";
        String md5Password = MD5.getMD5ofStr(password);
        // The phone number travels in the extra map under "mobile", outside the signed text.
        String prehandleRegister = username + md5Password;
        String sign = buildV2Sign(mode, prehandleRegister);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phoneNumber);
        return mCnApiService.register(mode, "VoaVideo", map, EnDecodeUtils.encode(username), md5Password, "android", "json", sign)
                .compose(applyParser());
    }

    public Single<UserVIPInfo> getUserVipInfo(String username){
        String mode = "10009";
        // Sent with the encoded username only and no signature.
        return mCnApiService.getUserVipInfo(mode, "217", EnDecodeUtils.encode(username))
                .compose(applyParser());
    }

    private String buildV2Sign(String mode, int uid) {
        // Turns the int into its decimal text so both overloads produce the same hash for the same
        // id.
        return buildV2Sign(mode, String.valueOf(uid));
    }

    private String buildV2Sign(String mode, String id) {
        // The signature is the MD5 of mode, id and a fixed suffix joined in that order; the server
        // must use the same text.
        return MD5.getMD5ofStr(mode + id + "zaldenixV2");
    }

    private String buildTempAccountSign(String device, String appId, String platform) {
        StringBuilder format = new StringBuilder();
        Date nowDate = new Date();
        Date oldDate;
        // The parse reads midnight in the device's default time zone; if it fails, today is used,
        // making the gap 0.
        try {
            oldDate = SDF.parse("1970-01-01");
        } catch (ParseException e) {
            e.printStackTrace();
            oldDate = new Date();
        }
        GregorianCalendar gc1 = new GregorianCalendar();
        GregorianCalendar gc2 = new GregorianCalendar();
        gc1.setTime(oldDate);
        gc2.setTime(nowDate);
        // Whole days between that midnight and now; for a device at UTC+8, 16 hours after the
        // epoch counts as day 0.
        long gap = (gc2.getTimeInMillis() - gc1.getTimeInMillis()) / (1000 * 60 * 60 * 24);
        format.append(device);
        format.append(appId);
        format.append(platform);
        format.append(gap);
        format.append("zaldenixV2");
        return MD5.getMD5ofStr(format.toString());
    }

    public Single<SendMergeAudioResult> sendMergeAudio(int uid, String username, String url, int voaId, int score) {
        String method = "60002";
        int shuoshuotype = 4;
        // Sends a URL to already-uploaded audio with shuoshuotype 4; the username goes unencoded
        // here.
        return mVoaService.sendMergeAudio(method, "voa", uid, username, url, shuoshuotype, voaId, score, "android", "json")
                .compose(applyParser());
    }

    public Single<SendMergeAudioResult> sendMergeAudioWithFile(int uid, String username, File audioFile, int voaId, int score) {
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                "file",
                audioFile.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), audioFile));
        // This variant uploads the file itself; its text fields are multipart parts, and the
        // username is encoded, unlike sendMergeAudio.
        HashMap<String, RequestBody> parts = new HashMap<>(9);
        parts.put("protocol", RequestBody.create(MediaType.parse("multipart/form-data"), "60002"));
        parts.put("platform", RequestBody.create(MediaType.parse("multipart/form-data"), "android"));
        parts.put("format", RequestBody.create(MediaType.parse("multipart/form-data"), "json"));
        parts.put("score", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(score)));
        parts.put("shuoshuotype", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(4)));
        parts.put("topic", RequestBody.create(MediaType.parse("multipart/form-data"), "voa"));
        parts.put("userid", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(uid)));
        parts.put("username", RequestBody.create(MediaType.parse("multipart/form-data"), EnDecodeUtils.encode(username)));
        parts.put("voaid", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(voaId)));
        return mVoaService.sendMergeAudioWithFile(parts, filePart)
                .compose(applyParser());
    }

    public Single<Pair<Integer, ReadVoiceComment>> sendEvaluateItem(int userId, String username, final ReadEvaluateItem item) {
        String method = "60002";
        // Single-sentence results use shuoshuotype 2, while merged audio uses 4.
        int shuoshuotype = 2;
        return mVoaService.sendEvaluateItem(method, "voa", userId, username, item.url, shuoshuotype,
                item.voaid, item.paraID, item.indexID, item.readScore, "android", "json")
                .compose(applyParser())
                .map(new Function<Pair<Integer, String>, Pair<Integer, ReadVoiceComment>>() {
                    @Override
                    public Pair<Integer, ReadVoiceComment> apply(Pair<Integer, String> pair) throws Exception {
                        // The server returns an id and a string; the string is paired with the
                        // item's own URL to build the comment locally.
                        ReadVoiceComment rvc = new ReadVoiceComment(pair.second, item.url);
                        return new Pair<>(pair.first, rvc);
                    }
                });
    }

    public Single<List<OralStuff>> getOralStuff(int selfFlag, int pageNumber, int pageCount, int userId) {
        String method = "60001";
        // Filtered through applyPageChecker, so a reply for another page becomes an empty list.
        return mVoaService.getOralStuff(method, "voa", selfFlag, pageNumber, pageCount, "217", userId)
                .compose(applyParser())
                .map(applyPageChecker(pageNumber));
    }

    public Completable upvoteComment(String commentId) {
        // Upvote and downvote use the same endpoint and differ only in type.
        String type = "61001";
        return mVoaService.voteComment(type, commentId)
                .flatMapCompletable(VoaResponse.VoteComment::parse);
    }

    public Completable downvoteComment(String commentId) {
        String type = "61002";
        return mVoaService.voteComment(type, commentId)
                .flatMapCompletable(VoaResponse.VoteComment::parse);
    }

    public Single<List<SpeakRankWork>> getUserWorks(final int userId, final String username, String topic, int topicId, String shuoshuoType) {
        String sign = buildWorkSign(userId);
        Map<String, String> map = new HashMap<>();
        // A topicId of 0 means no topic filter, and the parameter is then left out.
        if (topicId != 0) {
            map.put("topicId", String.valueOf(topicId));
        }
        return mVoaService.getUserWorks(userId, topic, shuoshuoType, sign, map)
                .compose(applyParser())
                .map(new Function<List<SpeakRankWork>, List<SpeakRankWork>>() {
                    @Override
                    public List<SpeakRankWork> apply(List<SpeakRankWork> works) throws Exception {
                        // The reply lacks author fields, so each work gets the requested userId
                        // and username.
                        for (SpeakRankWork work : works) {
                            work.userid = userId;
                            work.username = username;
                        }
                        return works;
                    }
                });
    }

    private String buildWorkSign(int uid) {
        // Signed with uid, a fixed method marker and today's date.
        String source = uid + "getWorksByUserId" + SDF.format(new Date());
        return MD5.getMD5ofStr(source);
    }

    public Completable updateReadCount(int userId, List<Integer> voaIds, List<Integer> counts) {
        String type = "70001";
        // The two lists are joined separately and matched by position: ids [101, 102] with counts
        // [3, 1] send "101,102" and "3,1".
        String id = buildCommaString(voaIds.iterator());
        String count = buildCommaString(counts.iterator());
        return mVoaService.updateReadCount(type, id, count, "voa", userId, "217", "json")
                .flatMapCompletable(VoaResponse.UpdateReadCount::parse);
    }

    private <T> String buildCommaString(Iterator<T> it) {
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            // The first element is detected by the builder still being empty, so no leading comma
            // is written.
            if (sb.length() == 0) {
                sb.append(it.next());
            } else {
                sb.append(",");
                sb.append(it.next());
            }
        }
        return sb.toString();
    }

    public Single<StreamTypeInfo> getStreamType() {
        int type = 2;
        // The list is reduced to its first entry before parsing; an empty list makes get(0) throw,
        // and the Single fails.
        return mDevService.getStreamTypeInfo("217", type)
                .map(new Function<List<DevResponse.GetStreamType>, DevResponse.GetStreamType>() {
                    @Override
                    public DevResponse.GetStreamType apply(List<DevResponse.GetStreamType> data) throws Exception {
                        return data.get(0);
                    }
                })
                .compose(applyParser());
    }

    public Single<String> generateAlipayOrder(String subject, String fee, String body, int userId, int amount, int productId) {
        // The code field is an MD5 of user id, a fixed marker and today's date from buildCode.
        String code = buildCode(userId);
        return mVipService.generateAlipayOrder(subject, fee, body, "217", userId, amount, productId, code)
                .compose(applyParser());
    }

    public Completable notifyAlipayResult(PayResult payResult) {
        final String resultStatus = payResult.resultStatus;
        final String result = payResult.result;
        final String memo = payResult.memo;
        final String extendInfo = payResult.extendInfo;
        // The four payment result fields are sent as one brace-wrapped text; null fields appear as
        // the word "null".
        return mVipService.notifyAlipayResult("{resultStatus=" + resultStatus + ",result=" + result + ",memo=" + memo + ",extendInfo=" + extendInfo + "}")
                .flatMapCompletable(VipResponse.NotifyAlipayResult::parse);
    }

    public Single<Pair<Boolean, WeixinOrderInfo>> generateWeixinOrder(String wxkey, int userId, String price, int amount, int productId) {
        String sign = buildWeixinSign("217", userId, price, amount);
        // wxkey fills two parameters, and the signature covers app id, user, price and amount for
        // today.
        return mVipService.generateWeixinOrder(wxkey, wxkey, "217", userId, price, amount, productId, "json", sign)
                .compose(applyParser());
    }

    private String buildCode(int userId) {
        String now = SDF.format(new Date());
        return MD5.getMD5ofStr(userId + "zaldenix" + now);
    }

    private String buildWeixinSign(String appid, int uid, String money, int amount) {
        String time = WXSDF.format(new Date());
        // appid is a String, so the parts are joined as text and end with the compact yyyyMMdd
        // date.
        String data = appid + uid + money + amount + time;
        return MD5.getMD5ofStr(data);
    }

    public Single<List<SentenceFavorPart>> getCollectSentences(int uid) {
        String type = "1";//sentence
        String flag = buildCollectSign(uid);
        return mCmsService.getCollection(String.valueOf(uid), "voa", "217", type, "json", flag)
                .compose(applyParser());
    }

    private String buildCollectSign(int uid) {
        // Uses the UTC+8 day number from buildDay instead of a date string, so the signature
        // changes at UTC+8 midnight.
        String data = "zaldenix" + uid + "voa217" + buildDay();
        return MD5.getMD5ofStr(data);
    }

    public Single<UpdateCollectResult> updateSentenceCollect(int userId, String action, int voaId, double startTime) {
        String groupName = "Zaldenix";
        String sentenceFlag = "1";
        // Sends the sentence flag "1" with the lesson id and start time, which together identify
        // the sentence.
        return mAppsService.updateCollect(groupName, sentenceFlag, "217", userId, action, voaId, startTime, "voavideo")
                .compose(applyParser());
    }

    public Single<String> exportWordNotePDF(int userId, int pageNumber, int pageCount) {
        // The parser yields a single string for the export.
        return mAIService.exportWordNote(userId, pageNumber, pageCount)
                .compose(applyParser());
    }

    public Single<String> serverMerge(String type, String audios) {
        return mAIService.serverMerge(type, audios)
                .compose(applyParser());
    }

    public Single<String> chnToEng(String content) {
        // Both translation calls share one endpoint and differ only in the direction value.
        return mAIService.translate(content, "toenglish")
                .compose(applyParser());
    }

    public Single<String> engToChn(String content) {
        return mAIService.translate(content, "tochinese")
                .compose(applyParser());
    }

    private <T extends SingleParser<R>, R> SingleTransformer<T, R> applyParser() {
        // Every service response type implements SingleParser, and this shared transformer turns
        // it into its model type; the generic cast relies on the matching type being declared at
        // each call.
        return SingleParser.parseTransformer;
    }

    // returns the list only when the server answered for the requested page
    private <T> Function<Pair<Integer, List<T>>, List<T>> applyPageChecker(final int requestPage) {
        return new Function<Pair<Integer, List<T>>, List<T>>() {
            @Override
            public List<T> apply(Pair<Integer, List<T>> pair) throws Exception {
                // Requires a positive page number equal to the request: asking for page 3 and
                // getting page 2 back returns an empty list.
                if (pair.first > 0 && pair.first == requestPage) {
                    return pair.second;
                } else {
                    return new ArrayList<>();
                }
            }
        };
    }
}
