/*
 * Acts as the network gateway for the headline library. A single process-wide instance builds one
 * OkHttpClient and the Retrofit interfaces for nine remote hosts, then exposes RxJava Single and
 * Completable methods that callers subscribe to. Most methods compute request parameters such as
 * MD5 signs, protocol codes or encoded text, call a service, and pass the response through the
 * shared applyParser transformer. They then patch the parsed models, for example by stamping type
 * and id or by building full sound, image or PDF URLs. Type strings such as "voa", "bbc" or "news"
 * pick the endpoint and URL prefix. Signs and flags are computed when a method is called, not when
 * its stream is subscribed.
 */
package com.zaldenix.headlinelibrary.data;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.zaldenix.headlinelibrary.Constant;
import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.data.model.Comment;
import com.zaldenix.headlinelibrary.data.model.ComplexAdInfo;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.data.model.LikeInfo;
import com.zaldenix.headlinelibrary.data.model.RankUser;
import com.zaldenix.headlinelibrary.data.model.ReadAudioBean;
import com.zaldenix.headlinelibrary.data.model.ReadVoiceComment;
import com.zaldenix.headlinelibrary.data.model.RecordEvaluate;
import com.zaldenix.headlinelibrary.data.model.RecordListen;
import com.zaldenix.headlinelibrary.data.model.SendMergeAudioResult;
import com.zaldenix.headlinelibrary.data.model.StreamTypeInfo;
import com.zaldenix.headlinelibrary.data.model.StudyRecord;
import com.zaldenix.headlinelibrary.data.model.UserBasicInfo;
import com.zaldenix.headlinelibrary.data.model.UserEvaluateResult;
import com.zaldenix.headlinelibrary.data.model.Word;
import com.zaldenix.headlinelibrary.data.remote.AIResponse;
import com.zaldenix.headlinelibrary.data.remote.AIService;
import com.zaldenix.headlinelibrary.data.remote.ApiService;
import com.zaldenix.headlinelibrary.data.remote.AppsService;
import com.zaldenix.headlinelibrary.data.remote.CmsService;
import com.zaldenix.headlinelibrary.data.remote.CnApiResponse;
import com.zaldenix.headlinelibrary.data.remote.CnApiService;
import com.zaldenix.headlinelibrary.data.remote.DaxueResponse;
import com.zaldenix.headlinelibrary.data.remote.DaxueService;
import com.zaldenix.headlinelibrary.data.remote.DevResponse;
import com.zaldenix.headlinelibrary.data.remote.DevService;
import com.zaldenix.headlinelibrary.data.remote.VoaResponse;
import com.zaldenix.headlinelibrary.data.remote.VoaService;
import com.zaldenix.headlinelibrary.data.remote.WordResponse;
import com.zaldenix.headlinelibrary.data.remote.WordService;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.module.toolbox.MD5;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.retrofit2.converter.mixed.MixedConverterFactory;
import com.zaldenix.retrofit2.creator.ServiceCreator;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import timber.log.Timber;

public class DataManager {

    /**
     * Created eagerly when the class loads, so the constructor's network setup runs once per
     * process and every caller shares the same client and services.
     */
    private static DataManager sInstance = new DataManager();

    /**
     * Shared by all nine services and returned by okHttpClient(), so the timeouts and debug
     * logging set in the constructor apply to every request made through it.
     */
    private final OkHttpClient mClient;

    private final GsonConverterFactory mGsonFactory;

    private final SimpleXmlConverterFactory mXmlFactory;

    private final RxJava2CallAdapterFactory mRxJavaFactory;

    private final CmsService mCmsService;

    private final CnApiService mCnApiService;

    private final ApiService mApiService;

    private final DaxueService mDaxueService;

    private final DevService mDevService;

    private final WordService mWordService;

    private final AppsService mAppsService;

    private final AIService mAIService;

    private final VoaService mVoaService;

    public static DataManager getInstance() {
        return sInstance;
    }

    /**
     * Builds the client first because every createService call below needs it. Each service gets
     * its own base URL but the same client and RxJava2 adapter; only the converter differs.
     */
    private DataManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // When the library's debug flag is set, full request and response bodies are logged. The
        // flag is read only here, once, so changing it later has no effect on this instance.
        if (IHeadlineManager.debug) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }
        mClient = builder.build();
        mGsonFactory = GsonConverterFactory.create();
        mXmlFactory = SimpleXmlConverterFactory.create();
        mRxJavaFactory = RxJava2CallAdapterFactory.create();

        // Registers Gson under the JSON key and SimpleXML under the XML key. Only the Daxue
        // service receives this combined factory; the word service gets XML alone and all the
        // others get Gson.
        MixedConverterFactory mixedFactory = new MixedConverterFactory.Builder()
                .add(MixedConverterFactory.JSON.class, mGsonFactory)
                .add(MixedConverterFactory.XML.class, mXmlFactory)
                .build();

        mCmsService = ServiceCreator.createService(
                CmsService.class, "http://cms.service.example/",
                mClient, mGsonFactory, mRxJavaFactory);

        mCnApiService = ServiceCreator.createService(
                CnApiService.class, "http://api.service-cn.example/",
                mClient, mGsonFactory, mRxJavaFactory);

        mApiService = ServiceCreator.createService(
                ApiService.class, "http://api.service.example/",
                mClient, mGsonFactory, mRxJavaFactory);

        mDaxueService = ServiceCreator.createService(
                DaxueService.class, "http://daxue.service.example/",
                mClient, mixedFactory, mRxJavaFactory);

        mDevService = ServiceCreator.createService(
                DevService.class, "http://dev.service.example/",
                mClient, mGsonFactory, mRxJavaFactory);

        mWordService = ServiceCreator.createService(
                WordService.class, "http://word.service.example/",
                mClient, mXmlFactory, mRxJavaFactory);

        mAppsService = ServiceCreator.createService(
                AppsService.class, "http://apps.service.example/",
                mClient, mGsonFactory, mRxJavaFactory);

        mAIService = ServiceCreator.createService(
                AIService.class, "http://ai.service.example/",
                mClient, mGsonFactory, mRxJavaFactory);

        mVoaService = ServiceCreator.createService(
                VoaService.class, "http://voa.service.example/",
                mClient, mGsonFactory, mRxJavaFactory);
    }

    /**
     * These accessors return the instances built in the constructor, so other code can create more
     * Retrofit services with the same client and converters.
     */
    public OkHttpClient okHttpClient() {
        return mClient;
    }

    public GsonConverterFactory gsonFactory() {
        return mGsonFactory;
    }

    public SimpleXmlConverterFactory xmlFactory() {
        return mXmlFactory;
    }

    public RxJava2CallAdapterFactory rxJavaFactory() {
        return mRxJavaFactory;
    }

    /**
     * Both vote methods call the same endpoint and differ only in the protocol code.
     * VoaResponse.VoteComment::parse decides whether the Completable completes or errors.
     */
    public Completable upVoteCircleComment(String commentId, int uid) {
        String protocol = "61001";
        return mVoaService.voteComment(protocol, commentId, uid)
                .flatMapCompletable(VoaResponse.VoteComment::parse);
    }

    public Completable downVoteCircleComment(String commentId, int uid) {
        String protocol = "61002";
        return mVoaService.voteComment(protocol, commentId, uid)
                .flatMapCompletable(VoaResponse.VoteComment::parse);
    }

    /**
     * Type "japanvideos" selects the Japanese compose endpoint. Any other type, including null,
     * uses the default one, because equals is called on the literal.
     */
    public Single<String> composeAudio(String topic, String type, String audios) {
        Single<AIResponse.ComposeAudio> single;
        if ("japanvideos".equals(type)) {
            single = mAIService.composeJPAudio(audios, topic);
        } else {
            single = mAIService.composeAudio(audios, topic);
        }
        return single.compose(applyParser());
    }

    /**
     * The topic is derived from the type through HeadlineType.getTopic. The fixed 4 sent after the
     * url differs from the 2 that sendEvaluateItem sends under the same protocol.
     */
    public Single<SendMergeAudioResult> sendMergeAudio(int uid, String username,
            String url, int voaid, int score, String type) {
        String protocol = "60002";
        return mVoaService.sendMergeAudio(protocol, HeadlineType.getTopic(type),
                uid, username, url, 4, voaid, score, "android", "json")
                .compose(applyParser());
    }

    /**
     * Sends one scored read item. The parser yields a pair: its integer is kept as it is, and its
     * string is wrapped with the item's own url into a ReadVoiceComment.
     */
    public Single<Pair<Integer, ReadVoiceComment>>
    sendEvaluateItem(int uid, String username, ReadEvaluateItem item) {
        String protocol = "60002";
        return mVoaService.sendEvaluateItem(protocol, HeadlineType.getTopic(item.type),
                uid, username, item.url, 2, item.voaid, item.paraID, item.indexID,
                item.readScore, "android", "json")
                .compose(applyParser())
                .map(new Function<Pair<Integer, String>,
                        Pair<Integer, ReadVoiceComment>>() {
                    @Override
                    public Pair<Integer, ReadVoiceComment>
                    apply(Pair<Integer, String> pair) throws Exception {
                        ReadVoiceComment rvc = new ReadVoiceComment(pair.second, item.url);
                        return new Pair<>(pair.first, rvc);
                    }
                });
    }

    public Single<List<ReadAudioBean>> getReadAudioData(int uid, String topic,
            String shuoshuoType, String type, String id) {

        // The sign is the MD5 of the uid, a fixed method word and today's date from
        // Constant.SDF_DAY. For uid 42 the hashed text starts "42getWorksByUserId", followed by
        // the day string.
        String sign = MD5.getMD5ofStr(uid + "getWorksByUserId"
                + Constant.SDF_DAY.format(new Date()));
        return mVoaService.getReadAudioData(uid, topic, shuoshuoType,
                type, id, sign).compose(applyParser());
    }

    public Single<Pair<RankUser, List<RankUser>>>
    getEvalRankList(int uid, Headline headline, int start, int total) {

        String topic = HeadlineType.getTopic(headline.type);
        // The parts are joined without separators in the order uid, topic, headline id, start,
        // total, day. The server must build the same string, so changing the order breaks the
        // sign.
        String sign = MD5.getMD5ofStr(uid + topic + headline.id + start + total + Constant.SDF_DAY.format(new Date()));
        return mDaxueService.getEvalRankList(uid, topic, headline.id, start, total, sign)
                .compose(applyParser());
    }

    public Single<Integer> uploadStudyRecord(StudyRecord studyRecord, String deviceId, String type) {

        // Build.MODEL is the device model name, sent alongside the device id supplied by the
        // caller.
        String device = Build.MODEL;
        String sign = buildStudyRecordSign(studyRecord);
        return mDaxueService.uploadStudyRecord(studyRecord.getStuff(), device, deviceId, IHeadlineManager.appId,
                type, sign, "android", "json").compose(applyParser());
    }

    /**
     * Signs only the uid, the start time and the current day; the record's other fields are not
     * part of the hash.
     */
    private String buildStudyRecordSign(StudyRecord studyRecord) {

        return MD5.getMD5ofStr(studyRecord.uid + studyRecord.startTime + Constant.SDF_DAY.format(new Date()));
    }

    public Single<Word> getWord(String key) {
        // The parser yields a WordResponse.Dict, which transformDictToWord turns into the app's
        // Word model.
        return mWordService.getWord(key).compose(applyParser())
                .map(dict -> transformDictToWord(dict));
    }

    private Word transformDictToWord(WordResponse.Dict dict) {

        // The pronunciation is decoded with EnDecodeUtils before it is stored; word, audio and
        // definition are copied as received, and the examples are set afterwards.
        Word word = new Word(dict.word, dict.getAudio(),
                EnDecodeUtils.decode(dict.getPronunciation()),
                dict.definition);
        word.examples = dict.getExamples();
        return word;
    }

    public Completable insertWords(int userId, List<String> words) {
        // The words are sent as one comma-joined string under the "insert" action.
        String wordsStr = buildUpdateWords(words);
        return mWordService.updateWords(userId, "insert", "Zaldenix", wordsStr)
                .flatMapCompletable(WordResponse.Update::parse);
    }

    /**
     * Joins with commas and no spaces: ["a", "b", "c"] gives "a,b,c", a single word gives that
     * word alone, and an empty list gives the empty string.
     */
    private String buildUpdateWords(List<String> words) {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.size(); i++) {
            if (i == 0) {

                sb.append(words.get(i));
            } else {

                sb.append(",").append(words.get(i));
            }
        }
        return sb.toString();
    }

    public Single<Pair<Integer, Integer>> deductCredit(int userId, int voaId) {
        // deductCredit and addCredit call the same updateCredit endpoint. The only difference is
        // the second argument: a fixed 40 here, and the caller's srId in addCredit.
        final int rewardId = 40;
        String flag = buildCreditFlag();
        return mApiService.updateCredit(1, rewardId, userId, IHeadlineManager.appId, voaId, flag)
                .compose(applyParser());
    }

    public Single<Pair<Integer, Integer>> addCredit(int userId, int voaId, int srId) {

        String flag = buildCreditFlag();

        return mApiService.updateCredit(1, srId, userId, IHeadlineManager.appId, voaId, flag)
                .compose(applyParser());
    }

    public Single<String> getTranslate(String sentence, String type) {
        return mAIService.getTranslate(sentence, type).compose(applyParser());
    }

    public Single<List<Headline>> getHeadlines(int uid, String type, int page, int total) {

        // The sign covers only the type, through buildSign's key and day count. The uid, page and
        // total are sent unsigned.
        String sign = buildSign(type);
        return mCmsService.getHeadlines(uid, IHeadlineManager.appId, type, page, total, "json", sign)
                .compose(applyParser());
    }

    public Completable sendComment(String shuoshuoType, String type, int userId,
            String voaId, String content, String backId) {

        String protocol = "60002";
        // The comment text is encoded with EnDecodeUtils before sending; the other fields go as
        // given.
        String encodedContent = EnDecodeUtils.encode(content);
        // backId goes in a separate map, so the parameter is sent only when backId is non-empty. A
        // null or "" backId sends no backId at all.
        Map<String, String> backIdMap = new HashMap<>();
        if (!TextUtils.isEmpty(backId)) {
            backIdMap.put("backId", backId);
        }

        return mDaxueService.sendComment(protocol, "android", "json", shuoshuoType,
                type, "0", userId, voaId, encodedContent, "yes", backIdMap)
                .flatMapCompletable(DaxueResponse.SendComment::parse);
    }

    /**
     * The Daxue counterpart of upVoteCircleComment, using the same protocol code. Completion is
     * decided by DaxueResponse.UpVoteComment::parse.
     */
    public Completable upVoteComment(String id) {
        String protocol = "61001";
        return mDaxueService.upVoteComment(protocol, id)
                .flatMapCompletable(DaxueResponse.UpVoteComment::parse);
    }

    public Single<List<Comment>> getComment(String appName, String appId, String voaId,
            final int pageNumber, int pageSize) {

        String protocol = "60001";
        return mDaxueService.getComment(protocol, "android", "json",
                appName, voaId, pageNumber, pageSize, appId)
                .compose(applyParser())
                .map(new Function<Pair<List<Comment>, Integer>, List<Comment>>() {
                    @Override
                    public List<Comment> apply(Pair<List<Comment>, Integer> pair) throws Exception {
                        List<Comment> comments = pair.first;
                        if (pageNumber == pair.second) {
                            return comments;
                        } else {
                            return new ArrayList<>();
                        }
                    }
                });
    }

    public Single<List<HeadlineDetail>> getDetails(String type, String id) {

        // A null type throws NullPointerException at this String switch, before any request.
        // "news" goes to the CMS host; bbc types, song and every other type go to separate apps
        // endpoints.
        switch (type) {

            case "news":
                return mCmsService.getDetail(id, "json", IHeadlineManager.appId)
                        .compose(applyParser())
                        .map(fixDetailFunc(type, id));

            case "bbc":
            case "bbcwordvideo":
                return mAppsService.getBBCDetails(id, "json")
                        .compose(applyParser())
                        .map(fixDetailFunc(type, id));

            case "song":
                return mAppsService.getSongDetails(id, "json").compose(applyParser()).map(fixDetailFunc(type, id));

            default:
                return mAppsService.getDetails(id, "json")
                        .compose(applyParser())
                        .map(fixDetailFunc(type, id));
        }
    }

    /**
     * Stamps each parsed detail with the requested type and headline id, changing the same list in
     * place and returning it. An empty list passes through unchanged.
     */
    private Function<List<HeadlineDetail>, List<HeadlineDetail>>
    fixDetailFunc(final String type, final String id) {
        return new Function<List<HeadlineDetail>, List<HeadlineDetail>>() {

            @Override
            public List<HeadlineDetail> apply(List<HeadlineDetail> details) throws Exception {
                for (HeadlineDetail detail : details) {
                    detail.type = type;
                    detail.headlineId = id;
                }
                return details;
            }
        };
    }

    /**
     * The pattern yields 14 digits, from year to second, in the device's default time zone; the
     * locale does not change the time zone.
     */
    private static final SimpleDateFormat CREDIT_SDF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

    /**
     * Formats the time, URL-encodes it (which leaves the digits unchanged), then Base64-encodes it
     * with DEFAULT flags. The 14 bytes give 20 Base64 characters plus the trailing newline that
     * DEFAULT adds. If encoding throws, the empty string is sent as the flag.
     */
    private String buildCreditFlag() {

        try {
            String result = URLEncoder.encode(CREDIT_SDF.format(new Date()), "utf-8");
            return Base64.encodeToString(result.getBytes(), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hashes the key, the day count, the id and the type, concatenated in that order.
     */
    private String buildDetailSign(String type, String id) {
        return MD5.getMD5ofStr("YOUR_SIGN_KEY" + buildTimestamp() + id + type);
    }

    /**
     * The hashed text is the key, then the day count from buildTimestamp, then the content. The
     * sign therefore changes once per day, when that count rolls over.
     */
    public String buildSign(String content) {

        return MD5.getMD5ofStr("YOUR_SIGN_KEY" + buildTimestamp() + content);
    }

    // days since epoch, shifted by 8 hours (UTC+8)
    private String buildTimestamp() {
        // Worked example: at 1,000,000,000 seconds, (1,000,000,000 + 28,800) / 86,400 = 11,574
        // after integer division. The count rolls over at midnight UTC+8 whatever the device's
        // time zone.
        long days = (new Date().getTime() / 1000 + 28800) / 86400;
        return Long.toString(days);
    }

    public Completable sendIyuCircle(int userId, String username, Headline headline, String reply) {

        String protocol = "31003";
        String sign = buildV2Sign(protocol, userId);
        // Only the username is encoded. The headline's type, id, title and picture, and the reply,
        // are sent as they are.
        String encodedUsername = EnDecodeUtils.encode(username);
        return mCnApiService.sendIyuCircle(protocol, "json", "android", userId,
                encodedUsername, headline.type, headline.id, headline.title,
                reply, headline.getPic(), sign).flatMapCompletable(CnApiResponse.SendIyuCircle::parse);
    }

    public Single<UserBasicInfo> getUserBasicInfo(int userId) {

        String protocol = "20001";
        String sign = buildV2Sign(protocol, userId);
        return mCnApiService.getUserBasicInfo(protocol, userId, sign)
                .compose(applyParser());
    }

    /**
     * Example: protocol "20001" with id 42 hashes "2000142" followed by the V2 key. Unlike
     * buildSign it has no date part, so the same protocol and id always give the same sign.
     */
    private String buildV2Sign(String protocol, int id) {

        return MD5.getMD5ofStr(protocol + id + "YOUR_V2_SIGN_KEY");
    }

    public Single<StreamTypeInfo> getStreamType() {

        // Takes the first element before parsing. An empty list makes get(0) throw, and the Single
        // delivers that as an error.
        return mDevService.getStreamTypeInfo(IHeadlineManager.appId, 2)
                .map(new Function<List<DevResponse.GetStreamType>, DevResponse.GetStreamType>() {
                    @Override
                    public DevResponse.GetStreamType
                    apply(List<DevResponse.GetStreamType> getStreamTypes) throws Exception {
                        return getStreamTypes.get(0);
                    }
                })
                .compose(applyParser());
    }

    public Single<ComplexAdInfo> getBannerAdInfo() {

        // adPicker reduces the returned ad list to one entry before the parser runs.
        return mDevService.getComplexAdInfo(4, IHeadlineManager.appId)
                .compose(adPicker)
                .compose(applyParser());
    }

    /**
     * Reduces a list to its first element, or fails with "size error" when the list is empty. Any
     * further entries are ignored.
     */
    private final SingleTransformer<List<DevResponse.ComplexAD>, DevResponse.ComplexAD> adPicker =
            new SingleTransformer<List<DevResponse.ComplexAD>, DevResponse.ComplexAD>() {
                @Override
                public Single<DevResponse.ComplexAD>
                apply(Single<List<DevResponse.ComplexAD>> upstream) {
                    return upstream.flatMap(new Function<List<DevResponse.ComplexAD>,
                            Single<DevResponse.ComplexAD>>() {
                        @Override
                        public Single<DevResponse.ComplexAD> apply(List<DevResponse.ComplexAD> complexADs) throws Exception {

                            if (complexADs.size() >= 1) {
                                return Single.just(complexADs.get(0));
                            } else {
                                return Single.error(new Throwable("size error"));
                            }
                        }
                    });
                }
            };

    /**
     * Returns the shared SingleParser.parseTransformer through an unchecked raw cast. T and R are
     * inferred at each call site from the response type and the expected result.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends SingleParser<R>, R> SingleTransformer<T, R> applyParser() {

        return SingleParser.parseTransformer;
    }

    /**
     * 检查分页是否匹配
     */
    private <T> Function<Pair<Integer, List<T>>, List<T>> applyPageChecker(final int requestPage) {

        // Accepts the list only when the reported page is positive and equal to the requested one.
        // Request 2 with reply page 2 gives the list; reply 0 or 3 gives a new empty list. Here
        // the pair holds the page first, the reverse of getComment's pair.
        return new Function<Pair<Integer, List<T>>, List<T>>() {
            @Override
            public List<T> apply(Pair<Integer, List<T>> pair) throws Exception {
                if (pair.first > 0 && pair.first == requestPage) {
                    return pair.second;
                } else {
                    return new ArrayList<T>();
                }
            }
        };
    }

    public Single<List<Headline>> getNews(int myId, int pageCounts, int pageNum, String maxId, int categoryId) {

        // Each parsed headline has a relative picture name. It is prefixed with the CMS image path
        // and the headline is typed "news", changing the list in place.
        return mCmsService.getNews(myId, pageCounts, pageNum, maxId, categoryId)
                .compose(applyParser())
                .map(new Function<List<Headline>, List<Headline>>() {
                    @Override
                    public List<Headline> apply(List<Headline> headlines) throws Exception {
                        for (Headline headline : headlines) {
                            headline.pic = "http://cms.service.example/cms/news/image/" + headline.pic;
                            headline.type = "news";
                        }
                        return headlines;
                    }
                });
    }

    public Single<Headline> getTitle(String type, String id) {

        // Only meiyu, ted and bbcwordvideo are handled. Any other type fails with "not support
        // yet" without making a request.
        switch (type) {
            case "meiyu":
            case "ted":
                return mAppsService.getVoaTitle(id, "json").compose(applyParser())
                        .map(fixHeadlineFunc(type, "http://staticvip.service.example/sounds/voa"));

            case "bbcwordvideo":
                return mAppsService.getBBCTitle(id, 1, 1, 0, "android", "json")
                        .compose(applyParser())
                        .map(fixHeadlineFunc(type, "http://staticvip.service.example/sounds/minutes/"));

            default:
                return Single.error(new Throwable("not support yet"));
        }
    }

    /**
     * Sets the type and prepends the sound prefix by plain concatenation, so any slash between
     * them must come from the prefix or the path. The voa prefix has no trailing slash; the
     * minutes prefix ends in one.
     */
    private Function<Headline, Headline>
    fixHeadlineFunc(final String type, final String soundPrefix) {
        return new Function<Headline, Headline>() {
            @Override
            public Headline apply(Headline headline) throws Exception {
                headline.type = type;
                headline.sound = soundPrefix + headline.sound;
                return headline;
            }
        };
    }

    /**
     * Overload with a null category. For voa, meiyu and japanvideos this means no category
     * parameter; for ted and topvideos it selects the TED endpoint.
     */
    public Single<List<Headline>> getTitleData(String type, String maxId,
            int pages, int pageNum, int parentID) {

        return getTitleData(type, maxId, pages, pageNum, parentID, null);
    }

    public Single<List<Headline>> getTitleData(String type, String maxId,
            int pages, int pageNum, int parentID, String category) {

        switch (type) {

            case "csvoa":
            case "voavideo":
                return mAppsService.getCSVoaData("android", "json",
                        IHeadlineManager.appId, maxId, pages, pageNum, parentID)
                        .compose(applyParser())
                        .map(fixHeadlinesFunc(type, "http://staticvip.service.example/sounds/voa"));
            case "bbc":
            case "bbcwordvideo":
                return mAppsService.getBBCData("android", "json",
                        IHeadlineManager.appId, maxId, pages, pageNum, parentID)
                        .compose(applyParser())
                        .map(fixHeadlinesFunc(type, "http://staticvip.service.example/sounds/minutes/"));

            case "voa":
            case "meiyu":
            case "japanvideos": {

                // The category is added to the extra parameters only when it is non-empty.
                HashMap<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(category)) {
                    map.put("category", category);
                }
                return mAppsService.getVoaData("android", "json", IHeadlineManager.appId,
                        maxId, pages, pageNum, parentID, map)
                        .compose(applyParser())
                        .map(fixHeadlinesFunc(type, "http://staticvip.service.example/sounds/voa"));
            }

            case "topvideos":
            case "ted": {

                // The map collects parameters only when they apply: "content" for topvideos,
                // parentID when it is non-zero, and category when it is non-empty.
                HashMap<String, String> map = new HashMap<>();
                if (type.equals("topvideos")) {
                    map.put("content", "videoTopTitle");
                }
                if (parentID != 0) {
                    map.put("parentID", String.valueOf(parentID));
                }
                // A non-empty category moves ted and topvideos from the TED endpoint to the VOA
                // endpoint. That endpoint also receives parentID as a positional argument, besides
                // any copy in the map.
                boolean fromVoaApi = !TextUtils.isEmpty(category);
                if (fromVoaApi) {
                    map.put("category", category);
                }

                if (fromVoaApi) {
                    return mAppsService.getVoaData("android", "json",
                            IHeadlineManager.appId, maxId, pages, pageNum, parentID, map)
                            .compose(applyParser())
                            .map(fixHeadlinesFunc(type, "http://staticvip.service.example/sounds/voa"));
                } else {
                    return mAppsService.getTEDData("android", "json",
                            IHeadlineManager.appId, maxId, pages, pageNum, map)
                            .compose(applyParser())
                            .map(fixHeadlinesFunc(type, "http://staticvip.service.example/sounds/voa"));
                }
            }
            default:
                // Unknown types fail at once, without making a request.
                return Single.error(new Throwable("unsupported type: " + type));
        }
    }

    /**
     * The list form of fixHeadlineFunc. It stamps the type and prefixes the sound on every
     * headline, changing the list in place.
     */
    private Function<List<Headline>, List<Headline>>
    fixHeadlinesFunc(final String type, final String soundPrefix) {

        return new Function<List<Headline>, List<Headline>>() {
            @Override
            public List<Headline> apply(List<Headline> headlines) throws Exception {
                for (Headline headline : headlines) {
                    headline.type = type;
                    headline.sound = soundPrefix + headline.sound;
                }
                return headlines;
            }
        };
    }

    public Single<String> getPDF(String type, String id, int isEnglish) {

        // Each endpoint returns a relative path, which is prefixed with the matching host and
        // folder. The voa family and japanvideos share the /voa folder but use different
        // endpoints.
        switch (type) {

            case "news":
                return mCmsService.getNewsPdf(type, id, isEnglish)
                        .compose(applyParser())
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(String path) throws Exception {
                                return "http://cms.service.example/cmsApi" + path;
                            }
                        });

            case "voa":
            case "csvoa":
            case "ted":
            case "voavideo":
            case "meiyu":
            case "topvideos":
                return mAppsService.getVoaPdf(type, id, isEnglish).compose(applyParser())
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(String path) throws Exception {
                                return "http://apps.service.example/voa" + path;
                            }
                        });
            case "bbc":
            case "bbcwordvideo":
                return mAppsService.getBBCPdf(type, id, isEnglish).compose(applyParser())
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(String path) throws Exception {
                                return "http://apps.service.example/minutes" + path;
                            }
                        });
            case "japanvideos": {
                return mAppsService.getJAPPdf(type, id, isEnglish).compose(applyParser())
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(String path) throws Exception {
                                return "http://apps.service.example/voa" + path;
                            }
                        });
            }
            case "song": {
                return mAppsService.getSongPdf(type, id, isEnglish).compose(applyParser()).map(new Function<String, String>() {
                    @Override
                    public String apply(String path) throws Exception {
                        return "http://apps.service.example/afterclass" + path;
                    }
                });
            }
            default:
                return Single.error(new Throwable("unsupported type: " + type));
        }
    }

    /**
     * Maps display types to the app name that the like endpoints take: bbcwordvideo→bbc,
     * voavideo→csvoa, news→cmsnews, meiyu→voa. Any other type passes through unchanged.
     */
    private String appNameForLike(String type) {
        switch (type) {
            case "bbcwordvideo":
                return "bbc";
            case "voavideo":
                return "csvoa";
            case "news":
                return "cmsnews";
            case "meiyu":
                return "voa";
            default:
                return type;
        }
    }

    public Single<LikeInfo> getLikeCounts(String voaId, String type, int uid) {

        String protocol = "70003";
        // Both like calls send the mapped app name, not the raw type.
        return mDaxueService.getLikeCounts(protocol, "android", voaId, appNameForLike(type), uid)
                .compose(applyParser());
    }

    public Single<String> giveFive(String voaId, String type, String mod, int uid) {
        String protocol = "70004";
        return mDaxueService.giveFive(protocol, "android", voaId, appNameForLike(type), uid, mod)
                .compose(applyParser());
    }

    public Single<List<UserEvaluateResult>> getEvaluateRecord(int uid, String topic) {

        return mAIService.getEvaluateRecord(uid, topic).compose(applyParser())
                .map(new Function<List<RecordEvaluate>, List<UserEvaluateResult>>() {
                    @Override
                    public List<UserEvaluateResult>
                    apply(List<RecordEvaluate> records) throws Exception {
                        // Converts each RecordEvaluate with UserEvaluateResult.from, keeping the
                        // order; the list is preallocated to the input size.
                        List<UserEvaluateResult> uers = new ArrayList<>(records.size());
                        for (RecordEvaluate record : records) {
                            uers.add(UserEvaluateResult.from(record));
                        }
                        return uers;
                    }
                });
    }

    /**
     * Pages through records recursively. A page shorter than pageCount ends the chain; a full page
     * triggers a request for startPage + 1, and the two results are zipped. With pageCount 1000
     * and 2,345 records, pages 1 and 2 return 1000 each and page 3 returns 345. If the total is an
     * exact multiple of pageCount, one extra request returns an empty page.
     */
    public Single<List<RecordListen>> getAllListenRecord(final int uid, final int startPage,
            final int pageCount, String topic) {

        // The sign is the MD5 of the uid followed by the day string. Each next-page call builds
        // its own sign when it runs.
        String sign = MD5.getMD5ofStr(uid + Constant.SDF_DAY.format(new Date()));
        return mDaxueService.getListenRecord(uid, "json", startPage, pageCount, 1, topic, sign)

                .compose(applyParser())
                .flatMap(new Function<List<RecordListen>, SingleSource<List<RecordListen>>>() {
                    @Override
                    public SingleSource<List<RecordListen>>
                    apply(List<RecordListen> serverStudyRecords) throws Exception {
                        Timber.i("get all study record for page: %s, records size: %s",
                                startPage, serverStudyRecords.size());
                        if (serverStudyRecords.size() < pageCount) {
                            return Single.just(serverStudyRecords);
                        } else {
                            Single<List<RecordListen>> currentPageData = Single.just(serverStudyRecords);
                            // Built inside flatMap, so the next page is requested only after this
                            // page has arrived. An error on any page fails the whole result.
                            Single<List<RecordListen>> restData = getAllListenRecord(uid, startPage + 1, pageCount, topic);

                            return Single.zip(currentPageData, restData,
                                    (first, second) -> mergeStuff(first, second));
                        }
                    }
                });
    }

    /**
     * Fetches every page at 1000 records per request. It then keeps only records with a non-empty
     * Title, a non-zero LessonId and a positive TestNumber.
     */
    public Single<List<RecordListen>> getListenRecordReal(int uid, String topic) {

        int startPage = 1;
        int pageCount = 1000;

        return getAllListenRecord(uid, startPage, pageCount, topic)
                .flatMapObservable(iterable -> Observable.fromIterable(iterable))
                .filter(new Predicate<RecordListen>() {
                    @Override
                    public boolean test(RecordListen record) throws Exception {

                        return !TextUtils.isEmpty(record.Title)
                                && record.LessonId != 0 && record.TestNumber > 0;
                    }
                })
                .toList();
    }

    /**
     * Appends the second list to the first and returns the first, so the earlier page's list is
     * changed in place and must accept addAll.
     */
    private <T> List<T> mergeStuff(List<T> stuff0, List<T> stuff1) {

        stuff0.addAll(stuff1);
        return stuff0;
    }
}
