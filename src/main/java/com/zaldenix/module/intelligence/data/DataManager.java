/*
 * Singleton that builds two Retrofit services over one shared OkHttpClient, with Gson conversion
 * and RxJava2 Single adapters, and wraps each remote call with its request parameters. Main-API
 * calls send a type code, platform, format, uid and an MD5 signature over the type, the uid and a
 * fixed salt. Most college-API calls sign the uid together with the current date. Responses mostly
 * go through the shared SingleParser transformer, but the word-detail response is unpacked by hand
 * from numbered JSON fields.
 */
package com.zaldenix.module.intelligence.data;

import com.google.gson.JsonObject;
import com.zaldenix.module.intelligence.data.mode.LearnDetail;
import com.zaldenix.module.intelligence.data.mode.TestDetail;
import com.zaldenix.module.intelligence.data.mode.WordDetail;
import com.zaldenix.module.intelligence.data.remote.ApiResponse;
import com.zaldenix.module.intelligence.data.remote.ApiService;
import com.zaldenix.module.intelligence.data.remote.DaxueResponse;
import com.zaldenix.module.intelligence.data.remote.DaxueService;
import com.zaldenix.module.toolbox.MD5;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.retrofit2.creator.ServiceCreator;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口管理类。
 */

public class DataManager {

    /**
     * Created eagerly at class load, so the services are built once, before any getInstance call
     * returns.
     */
    private static DataManager sInstance = new DataManager();

    public static DataManager getInstance() {
        return sInstance;
    }

    private static final String ANDROID = "android";
    private static final String JSON = "json";

    private final ApiService mApiService;
    private final DaxueService mDaxueService;

    private DataManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.build();
        GsonConverterFactory gsonFactory = GsonConverterFactory.create();
        RxJava2CallAdapterFactory rxjavaFactory = RxJava2CallAdapterFactory.create();
        // 创建Service
        mApiService = ServiceCreator.createService(ApiService.class,
                "http://api.media.example/v2/", client,
                gsonFactory, rxjavaFactory);
        mDaxueService = ServiceCreator.createService(DaxueService.class,
                "http://daxue.media.example/ecollege/", client,
                gsonFactory, rxjavaFactory);
    }

    // 签名 //

    private String signZaldenix(int uid, String protocol) {
        // Hash input is type code, then uid, then the salt; for type "20002" and uid 7 it begins
        // "200027".
        return MD5.getMD5ofStr(protocol + uid + "SIGN_SALT_PLACEHOLDER");
    }


    /**
     * The day-level pattern makes the college signature change once per calendar day in the
     * device's default time zone; Locale.CHINA does not set the zone.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.CHINA);

    private String signDaxue(int uid) {
        // Hashes the uid followed by today's date in yyyy-MM-dd form, so uid 7 hashes "7" plus
        // that date string.
        return MD5.getMD5ofStr(uid + SDF.format(System.currentTimeMillis()));
    }

    /**
     * Hands back the one shared SingleParser.parseTransformer for every response type; each
     * caller's declared return type fixes T and R.
     */
    private <T, R> SingleTransformer<T, R> applyParser() {
        return SingleParser.parseTransformer;
    }

    // 用户接口 //

    private static final String TYPE_GET_USER_DETAIL_INFO =  "20002";

    public Single<ApiResponse.GetUserDetailInfo> getUserDetailInfo(int uid) {
        // The same type string is both sent and signed, so changing one without the other breaks
        // the signature.
        String type = TYPE_GET_USER_DETAIL_INFO;
        return mApiService.getUserDetailInfo(type, ANDROID, JSON,
                uid, signZaldenix(uid, type)).compose(applyParser());
    }

    private static final String TYPE_UPDATE_USER_LEVEL = "200031";

    public Single<Boolean> updateUserLevel(int uid, String key, String value) {
        String type = TYPE_UPDATE_USER_LEVEL;
        return mApiService.updateUserLevel(type, ANDROID, JSON, uid,
                signZaldenix(uid, type), key, value).compose(applyParser());
    }


    // 大学版接口 //

    public Single<List<LearnDetail>> getLearnDetails(int uid, int testMode, int pageNumber, int pageSize) {
        return mDaxueService.getLearnDetails(uid, testMode, pageNumber, pageSize, signDaxue(uid), JSON)
                .compose(applyParser());
    }

    public Single<DaxueResponse.GetTestResult> getTestResult(int uid) {
        // Sends only the uid, with no signature or format, unlike the signed college calls;
        // getUserLearnRecord does the same, and getUserResultRank adds only the format.
        return mDaxueService.getTestResult(uid).compose(applyParser());
    }

    public Single<List<TestDetail>> getTestDetails(int uid, int testMode, int pageNumber, int pageSize) {
        return mDaxueService.getTestDetails(uid, testMode, pageNumber, pageSize, signDaxue(uid), JSON)
                .compose(applyParser());
    }

    public Single<DaxueResponse.GetUserLearnRecord> getUserLearnRecord(int uid) {
        return mDaxueService.getUserLearnRecord(uid).compose(applyParser());
    }

    public Single<DaxueResponse.GetUserResultRank> getUserResultRank(int uid) {
        return mDaxueService.getUserResultRank(uid, JSON).compose(applyParser());
    }

    private static final String RESULT_1 = "1";

    public Single<List<WordDetail>> getWordDetails(int uid, int testMode) {
        // Bypasses the shared parser because the word list arrives as numbered flat keys rather
        // than an array.
        return mDaxueService.getWordDetails(uid, testMode, signDaxue(uid), JSON)
                .flatMap(new Function<JsonObject, Single<List<WordDetail>>>() {
                    @Override
                    public Single<List<WordDetail>> apply(JsonObject json) throws Exception {
                        // Result "1" means success, and any other value yields an error Single
                        // carrying the response's "message". A missing key makes json.get return
                        // null and the following getAs call throw, which flatMap delivers as an
                        // error.
                        String result = json.get("result").getAsString();
                        if (RESULT_1.equals(result)) {
                            // num sets how many numbered pairs are read: num 2 reads
                            // word_0/updatetimes_0 and word_1/updatetimes_1. A negative num makes
                            // the ArrayList constructor throw.
                            int num = json.get("num").getAsInt();
                            List<WordDetail> details = new ArrayList<>(num);
                            for (int i = 0; i < num; i++) {
                                WordDetail detail = new WordDetail();
                                detail.word = json.get("word_" + i).getAsString();
                                detail.updateTimes = json.get("updatetimes_" + i).getAsInt();
                                details.add(detail);
                            }
                            return Single.just(details);
                        } else {
                            String message = json.get("message").getAsString();
                            return Single.error(new Throwable(message));
                        }
                    }
                });
    }

    public Single<DaxueResponse.GetWordResult> getWordResult(int uid) {
        // Unlike getTestResult, this call is signed with the daily uid signature.
        return mDaxueService.getWordResult(uid, signDaxue(uid), JSON).compose(applyParser());
    }
}
