/*
 * Makes the favor module's network calls through two Retrofit services that share one OkHttp
 * client with 30-second connect and read timeouts. CmsService replies are parsed as JSON and
 * AppsService replies as XML. Each call passes through the shared SingleParser transformer before
 * the caller receives it. The instance is built eagerly when the class loads.
 */
package com.zaldenix.module.favor.data;

import com.zaldenix.module.favor.BasicFavorManager;
import com.zaldenix.module.favor.data.model.CollectStuff;
import com.zaldenix.module.favor.data.model.UpdateCollectResult;
import com.zaldenix.module.favor.data.remote.AppsService;
import com.zaldenix.module.favor.data.remote.CmsService;
import com.zaldenix.module.toolbox.MD5;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.retrofit2.creator.ServiceCreator;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class DataManager {
    /**
     * Created at class load, so the debug flag and client setup are fixed by whatever
     * BasicFavorManager held at that moment.
     */
    private static DataManager sInstance = new DataManager();

    private final CmsService mCmsService;
    private final AppsService mAppsService;

    public static DataManager getInstance() {
        return sInstance;
    }

    private DataManager() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        // Level BODY logs the full request and response bodies.
        if (BasicFavorManager.debug) {
            final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }

        final OkHttpClient client = builder.build();

        final GsonConverterFactory gsonFactory = GsonConverterFactory.create();
        final SimpleXmlConverterFactory simpleXmlConverterFactory = SimpleXmlConverterFactory.create();
        final RxJava2CallAdapterFactory rx2AdapterFactory = RxJava2CallAdapterFactory.create();

        mCmsService = ServiceCreator.createService(CmsService.class, "https://cms.favor-api.example/", client, gsonFactory, rx2AdapterFactory);
        mAppsService = ServiceCreator.createService(AppsService.class, "https://apps.favor-api.example/", client, simpleXmlConverterFactory, rx2AdapterFactory);
    }

    public Single<UpdateCollectResult> updateCollect(String appId, String userId, String action,
                                                     String id, String type) {
        final String protocol = "Zaldenix";
        final String sentenceFlag = "0";
        final String sentenceId = "0";
        // Sends the caller's values together with the fixed protocol and sentence fields set
        // above.
        return mAppsService.updateCollect(protocol, sentenceFlag, appId, userId, action, id, sentenceId, type)
                .compose(applySingleParser());
    }

    public Single<List<CollectStuff>> getCollection(String appId, String uid) {
        final String type = "all";
        final String maxCount = "0";
        final String format = "json";
        String sign = buildSign(uid, appId, type);

        // The parsed list is split into items, entries failing isValid are dropped, and the rest
        // are collected again, so the result may be an empty list.
        return mCmsService.getCollection(uid, type, appId, maxCount, format, sign)
                .compose(applySingleParser())
                .flatMapObservable(list -> Observable.fromIterable(list))
                .filter(CollectStuff::isValid)
                .toList();
    }

    private String buildSign(String uid, String appId, String type) {
        // The sign is the MD5 of a fixed key, then uid, type, appId and the day number, in that
        // exact order. Because the day number changes at UTC+8 midnight, a sign is valid for that
        // day only.
        return MD5.getMD5ofStr("SIGN_KEY_PLACEHOLDER" + uid + type + appId + convertTimestamp());
    }

    /**
     * Days since the epoch, counted in UTC+8 (offset of 28800 seconds).
     */
    private String convertTimestamp() {
        long millis = new Date().getTime();
        // Integer division drops the remainder. Example: 1,700,000,000,000 ms gives 1,700,000,000
        // s; adding 28,800 gives 1,700,028,800; dividing by 86,400 gives 19676.
        return Long.toString((millis / 1000 + 28800L) / 86400);
    }

    private <T extends SingleParser<R>, R> SingleTransformer<T, R> applySingleParser() {
        // One shared transformer instance is reused for every call, cast unchecked to the types
        // each caller needs.
        return (SingleTransformer<T, R>) SingleParser.parseTransformer;
    }
}
