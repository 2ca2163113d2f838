/*
 * One shared object sends every course request, built over three Retrofit services that share one
 * OkHttp client. Each request carries a protocol code and, for most, an MD5 signature built from
 * its key fields and today's date. Most replies pass through the shared parser transformer, which
 * turns the raw response into the model type the method returns. Replies that only confirm an
 * action are turned into a Completable by the response class's parse method. Settings come from
 * ImoocManager, so its init must run first.
 */
package com.zaldenix.imooclib.data;

import android.os.Build;
import android.util.Pair;

import com.zaldenix.imooclib.ImoocManager;
import com.zaldenix.imooclib.data.model.BuyRecord;
import com.zaldenix.imooclib.data.model.CourseComment;
import com.zaldenix.imooclib.data.model.CoursePackDataBean;
import com.zaldenix.imooclib.data.model.CoursePackInfo;
import com.zaldenix.imooclib.data.model.CourseTypeDataBean;
import com.zaldenix.imooclib.data.model.MbText;
import com.zaldenix.imooclib.data.model.SlideShowDataBean;
import com.zaldenix.imooclib.data.model.StudyRecord;
import com.zaldenix.imooclib.data.remote.AppService;
import com.zaldenix.imooclib.data.remote.ClassResponse;
import com.zaldenix.imooclib.data.remote.ClassService;
import com.zaldenix.imooclib.data.remote.DaxueResponse;
import com.zaldenix.imooclib.data.remote.DaxueService;
import com.zaldenix.module.toolbox.MD5;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.retrofit2.converter.mixed.MixedConverterFactory;
import com.zaldenix.retrofit2.creator.ServiceCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import okhttp3.OkHttpClient;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * 课程模块的接口管理类。
 */
public class DataManager {

    /**
     * Created eagerly when the class loads; every caller shares this instance and its services.
     */
    private static final DataManager sInstance = new DataManager();

    public static DataManager getInstance() {
        return sInstance;
    }

    private static final String ANDROID = "android";
    private static final String JSON = "json";

    /**
     * Protocol codes sent as the first parameter of a request; the same code is also signed.
     */
    private static final String PROTOCOL_COURSE_TYPE = "10101";
    private static final String PROTOCOL_COURSE_PACKS = "10102";
    private static final String PROTOCOL_PACK_INFO = "10103";
    private static final String PROTOCOL_MB_TEXT = "10104";
    private static final String PROTOCOL_READ_COUNT = "10105";
    private static final String PROTOCOL_GET_COMMENT = "60001";
    private static final String PROTOCOL_SEND_COMMENT = "60002";

    /**
     * Only the day goes into a signature, so the same request yields the same signature all day.
     */
    private static final SimpleDateFormat SDF_DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private final ClassService mClassService;
    private final AppService mAppService;
    private final DaxueService mDaxueService;

    private DataManager() {
        // The 30-second read and write timeouts apply to all three services, since they share this
        // client.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        GsonConverterFactory gsonFactory = GsonConverterFactory.create();
        RxJava2CallAdapterFactory rxJavaFactory = RxJava2CallAdapterFactory.create();
        // Chooses Gson or SimpleXml according to the format marked on each call. Only AppService
        // uses it, because its calls mix JSON and XML replies.
        MixedConverterFactory mixedFactory = new MixedConverterFactory.Builder()
                .add(MixedConverterFactory.JSON.class, gsonFactory)
                .add(MixedConverterFactory.XML.class, SimpleXmlConverterFactory.create())
                .build();

        mClassService = ServiceCreator.createService(ClassService.class, ClassService.ENDPOINT,
                client, gsonFactory, rxJavaFactory);
        mAppService = ServiceCreator.createService(AppService.class, AppService.ENDPOINT,
                client, mixedFactory, rxJavaFactory);
        mDaxueService = ServiceCreator.createService(DaxueService.class, DaxueService.ENDPOINT,
                client, gsonFactory, rxJavaFactory);
    }

    /**
     * The shared transformer is cast to the type each caller expects. The type arguments must
     * match what the parser really produces, or a ClassCastException occurs later in the stream.
     */
    @SuppressWarnings("unchecked")
    private <T, R> SingleTransformer<T, R> applyParser() {
        return SingleParser.parseTransformer;
    }

    /**
     * MD5 of the protocol code, the id and today's date, joined with no separator. For example,
     * protocol 10103 with id 42 hashes "1010342" followed by the date.
     */
    private String sign(String protocol, Object id) {
        return MD5.getMD5ofStr(protocol + id + SDF_DAY.format(new Date()));
    }

    // 课程接口 //

    public Single<List<CourseTypeDataBean>> getCourseType() {
        return mClassService.getCourseType(PROTOCOL_COURSE_TYPE, ImoocManager.appId,
                sign(PROTOCOL_COURSE_TYPE, ImoocManager.appId)).compose(applyParser());
    }

    public Single<List<CoursePackDataBean>> getCoursePacks(int courseType, String type, int pageNumber, int pageSize) {
        // The parser yields a pair of the list and an Integer; only the list is returned.
        return mClassService.getCoursePacks(PROTOCOL_COURSE_PACKS, courseType, type, pageNumber, pageSize,
                sign(PROTOCOL_COURSE_PACKS, courseType))
                .compose(this.<ClassResponse.GetCoursePacks, Pair<List<CoursePackDataBean>, Integer>>applyParser())
                .map(pair -> pair.first);
    }

    public Single<CoursePackInfo> getCoursePackInfo(int packId) {
        return mClassService.getCoursePackInfo(PROTOCOL_PACK_INFO, packId, sign(PROTOCOL_PACK_INFO, packId))
                .compose(applyParser());
    }

    public Single<List<MbText>> getMbTexts(int packId, int titleId) {
        // Only the title id is sent and signed; packId is not used.
        return mClassService.getMbText(PROTOCOL_MB_TEXT, titleId, sign(PROTOCOL_MB_TEXT, titleId))
                .compose(applyParser());
    }

    public Completable increaseReadCount(int packId) {
        // This request carries no signature.
        return mClassService.increaseReadCount(PROTOCOL_READ_COUNT, packId)
                .flatMapCompletable(ClassResponse.IncreaseReadCount::parse);
    }

    public Single<List<SlideShowDataBean>> getSlide(String type) {
        return mAppService.getSlide(type).compose(applyParser());
    }

    // 购买接口 //

    public Single<List<BuyRecord>> getCoursePurchaseInfo(String userId, int packId) {
        // Signed with user id, pack id and day, without a protocol code.
        return mAppService.getCoursePurchaseInfo(userId, ImoocManager.appId, packId,
                MD5.getMD5ofStr(userId + packId + SDF_DAY.format(new Date())))
                .compose(applyParser());
    }

    public Single<Pair<Boolean, Pair<String, String>>> purchaseCourse(int price, String userId, int packId) {
        // The pack id is sent twice, once as text and once as a number. The signature joins user
        // id, price and pack id before the day.
        return mAppService.purchaseCourse(userId, price, ImoocManager.appId, String.valueOf(packId), packId,
                MD5.getMD5ofStr(userId + price + packId + SDF_DAY.format(new Date())))
                .compose(applyParser());
    }

    // 评论接口 //

    public Single<Pair<Integer, Integer>> getCourseCounts(int packId) {
        // Asks for page 1 with size 1; only the two counts in the parsed pair are returned.
        return mDaxueService.getCourseCounts(PROTOCOL_GET_COMMENT, packId, 1, 1, ImoocManager.appName,
                ANDROID, JSON).compose(applyParser());
    }

    public Single<List<CourseComment>> getCourseComment(int packId, final int pageNumber, int pageSize) {
        return mDaxueService.getCourseComment(PROTOCOL_GET_COMMENT, packId, pageNumber, pageSize,
                ImoocManager.appName, ANDROID, JSON)
                .compose(this.<DaxueResponse.GetCourseComment, Pair<List<CourseComment>, Integer>>applyParser())
                .map(pair -> pageNumber == pair.second ? pair.first : new ArrayList<>());
    }

    public Completable sendCourseComment(String userId, int packId, String message, String rating) {
        // The first value is sent as "0"; the server's reply is checked by its parse method.
        return mDaxueService.sendCourseComment(PROTOCOL_SEND_COMMENT, "0", ImoocManager.appName, userId,
                packId, message, rating, ANDROID, JSON)
                .flatMapCompletable(DaxueResponse.SendCourseComment::parse);
    }

    // 学习记录 //

    public Single<Pair<Boolean, Integer>> uploadStudyRecord(StudyRecord record, String deviceId) {
        // Signed with the record's uid and start time plus the day. The device model and the given
        // device id go with the record's fields.
        String sign = MD5.getMD5ofStr(record.uid + record.startTime + SDF_DAY.format(new Date()));
        return mDaxueService.uploadStudyRecord(record.getStuff(), Build.MODEL, deviceId, ImoocManager.appId,
                ImoocManager.appName, sign, ANDROID, JSON).compose(applyParser());
    }
}
