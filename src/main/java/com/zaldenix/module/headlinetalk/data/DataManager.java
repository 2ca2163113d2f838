/*
 * Gives the headline talk module one entry point for data. Most calls pass straight through to the
 * shared headline library's DataManager, while ranking, dubbing upload, dubbing works and record
 * deletion go to a VoaService built here. That service reuses the library's OkHttp client and its
 * Gson and RxJava factories. Its responses, except for deletion, are turned into results by the
 * library's applyParser transformer. The single instance is created when the class loads.
 */
package com.zaldenix.module.headlinetalk.data;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.data.model.Word;
import com.zaldenix.module.headlinetalk.data.model.DubbingCommentResult;
import com.zaldenix.module.headlinetalk.data.model.Ranking;
import com.zaldenix.module.headlinetalk.data.remote.VoaResponse;
import com.zaldenix.module.headlinetalk.data.remote.VoaService;
import com.zaldenix.module.headlinetalk.ui.dub.ReadStuffInfo;
import com.zaldenix.retrofit2.creator.ServiceCreator;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DataManager {
    /**
     * Created eagerly in the static initializer, and the private constructor keeps it the only
     * instance.
     */
    private static DataManager sInstance = new DataManager();
    private final com.zaldenix.headlinelibrary.data.DataManager mHLDataManager = com.zaldenix.headlinelibrary.data.DataManager.getInstance();
    /**
     * Must stay declared after mHLDataManager: fields initialize in order, and this one reads the
     * client and factories from it, so swapping them would dereference null.
     */
    private final VoaService mVoaService = ServiceCreator.createService(VoaService.class,
            "http://voa.example/", mHLDataManager.okHttpClient(), mHLDataManager.gsonFactory(),
            mHLDataManager.rxJavaFactory());

    public static DataManager getInstance() {
        return sInstance;
    }

    private DataManager() {
    }

    /**
     * Pure delegation; the overload below adds a category argument and is also passed straight
     * through.
     */
    public Single<List<Headline>> getTitleData(final String type, final String maxId, final int page, final int pageNum, final int parentID) {
        return mHLDataManager.getTitleData(type, maxId, page, pageNum, parentID);
    }

    public Single<List<Headline>> getTitleData(final String type, final String maxId, final int page, final int pageNum, final int parentID, String category) {
        return mHLDataManager.getTitleData(type, maxId, page, pageNum, parentID, category);
    }

    public Single<Headline> getTitle(String type, String oriFile) {
        return mHLDataManager.getTitle(type, oriFile);
    }

    public Single<Pair<Integer, Integer>> deductCredit(final int uid, final int voaId) {
        return mHLDataManager.deductCredit(uid, voaId);
    }

    public Single<Pair<Integer, Integer>> addCredit(final int uid, final int voaId, final int srId) {
        return mHLDataManager.addCredit(uid, voaId, srId);
    }

    public Single<Word> getWord(String word) {
        return mHLDataManager.getWord(word);
    }

    public Completable upVoteCircleComment(String shuoShuoId, int userId) {
        return mHLDataManager.upVoteCircleComment(shuoShuoId, userId);
    }

    public Completable downVoteCircleComment(String commentId, int userId) {
        return mHLDataManager.downVoteCircleComment(commentId, userId);
    }

    public Single<List<HeadlineDetail>> getDetails(String type, String fileName) {
        return mHLDataManager.getDetails(type, fileName);
    }

    public Single<String> getPDF(String type, String fileName, int isEnglish) {
        return mHLDataManager.getPDF(type, fileName, isEnglish);
    }

    /**
     * Protocol and shuoshuo type are fixed strings, and the topic is derived from category with
     * HeadlineType.getTopic before the call.
     */
    public Single<List<Ranking>> getThumbRanking(int parentID, int page, int pageNum, String category) {
        String pro = "60001";
        String shuoshuoType = "3";
        String topic = HeadlineType.getTopic(category);
        return mVoaService.getThumbRanking("android", "json", pro, parentID, page, pageNum,
                1, topic, shuoshuoType)
                .compose(mHLDataManager.applyParser());
    }

    public Single<DubbingCommentResult> sendDubbingComment(int uid, String userName, Headline headline, int dubbingCredit, String dubbingUrl, final List<ReadStuffInfo> stuffInfos) {
        // These arguments travel beside the JSON body; content "3" matches the shuoshuotype 3 set
        // inside the body.
        final HashMap<String, String> args = new HashMap<>();
        args.put("protocol", "60002");
        args.put("content", "3");
        args.put("userid", String.valueOf(uid));
        final JsonObject json = new JsonObject();
        {
            json.addProperty("appName", headline.type);
            json.addProperty("flag", 1);
            json.addProperty("format", "json");
            json.addProperty("idIndex", 0);
            json.addProperty("paraId", 0);
            json.addProperty("platform", "android");
            json.addProperty("score", dubbingCredit);
            json.addProperty("shuoshuotype", 3);  //一直是3
            json.addProperty("sound", dubbingUrl);
            // Here the topic comes from headline.type, whereas getThumbRanking derives it from a
            // category argument.
            json.addProperty("topic", HeadlineType.getTopic(headline.type));
            json.addProperty("username", userName);
            json.addProperty("category", headline.categoryCode);
            json.addProperty("voaid", headline.id);
            JsonArray wavList = new JsonArray();
            // stuffInfos must be non-null. Entries with a null or empty url are skipped, but kept
            // entries keep their own order. So for three entries with orders 0, 1 and 2, where the
            // middle one has no url, wavList holds indexes 0 and 2.
            for (ReadStuffInfo stuffInfo : stuffInfos) {
                if (TextUtils.isEmpty(stuffInfo.url)) {
                    continue;
                }
                JsonObject jo = new JsonObject();
                jo.addProperty("index", stuffInfo.order);
                jo.addProperty("beginTime", stuffInfo.getStartTimeInFormat());
                jo.addProperty("endTime", stuffInfo.getEndTimeInFormat());
                jo.addProperty("duration", stuffInfo.getDurationInFormat());
                jo.addProperty("URL", stuffInfo.url);
                wavList.add(jo);
            }
            json.add("wavList", wavList);
        }
        // Sent as a UTF-8 JSON request body rather than as form fields.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        return mVoaService.sendDubbingComment(args, requestBody).compose(mHLDataManager.applyParser());
    }

    public Single<List<Ranking>> getDubbingWorks(int uid, String category) {
        return mVoaService.getDubbingWorks(uid, IHeadlineManager.appId, HeadlineType.getTopic(category))
                .compose(mHLDataManager.applyParser());
    }

    /**
     * userId goes out as a string, and success or failure is decided by
     * VoaResponse.DeleteReleaseRecords.parse rather than by applyParser.
     */
    public Completable deleteReleaseRecords(String id, int userId) {
        return mVoaService.deleteReleaseRecords(id, String.valueOf(userId))
                .flatMapCompletable(VoaResponse.DeleteReleaseRecords::parse);
    }
}
