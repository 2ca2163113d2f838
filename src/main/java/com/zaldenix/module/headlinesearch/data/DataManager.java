/*
 * Builds the search module's network client once, reusing the headline library's OkHttp client,
 * Gson factory and RxJava factory, and exposes a single search call. searchHeadline encodes the
 * query, signs it and sends it through CmsService. The headline library's parser transformer then
 * turns the raw response into a list of headlines.
 */
package com.zaldenix.module.headlinesearch.data;

import android.text.TextUtils;

import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.headlinesearch.data.remote.CmsService;
import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.retrofit2.creator.ServiceCreator;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManager {

    /**
     * Created eagerly when the class loads, so every caller shares one CmsService.
     */
    private static final DataManager sInstance = new DataManager();

    private final com.zaldenix.headlinelibrary.data.DataManager mHLDataManager;

    private final CmsService mCmsService;


    public static DataManager getInstance() {
        return sInstance;
    }

    private DataManager() {
        mHLDataManager = com.zaldenix.headlinelibrary.data.DataManager.getInstance();
        mCmsService = ServiceCreator.createService(
                CmsService.class,
                CmsService.ENDPOINT,
                mHLDataManager.okHttpClient(),
                mHLDataManager.gsonFactory(),
                mHLDataManager.rxJavaFactory()
        );
    }


    /**
     * The optional type goes into a map so that a null or empty type adds no type parameter at
     * all. The sign is built from the raw content, not from the encoded value sent as the query
     * text.
     */
    public Single<List<Headline>> searchHeadline(int userId, String content, int pageNumber, int pageSize, String type) {
        Map<String, String> typeMap = new HashMap<>(1);
        if (!TextUtils.isEmpty(type)) {
            typeMap.put("type", type);
        }
        java.lang.String strInput = EnDecodeUtils.encode(content, 2);
        String sign = mHLDataManager.buildSign(content);
        return mCmsService.searchHeadline(userId, IHeadlineManager.appId, strInput, pageNumber, pageSize,
                "json", sign, typeMap)
                .compose(mHLDataManager.applyParser());
    }

}
