/*
 * Process-wide singleton that wraps three Retrofit services: an XML dictionary API, a JSON apps
 * API reached through a configurable search path, and the iciba JSON endpoint. Each query returns
 * an RxJava Single that maps the raw response into Word and Example models and turns a miss into
 * an error. setSearchApi, as IyuDic.init calls it, must run before queryWord, because queryWord
 * reads mSearchApi when it builds the request. All three services are built once in the
 * constructor and share one OkHttpClient.
 */
package com.zaldenix.module.dictionary.data;

import android.util.Pair;

import com.google.gson.JsonObject;
import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.dictionary.data.mode.Word;
import com.zaldenix.module.dictionary.data.mode.WordResult;
import com.zaldenix.module.dictionary.data.remote.ApiResponse;
import com.zaldenix.module.dictionary.data.remote.ApiService;
import com.zaldenix.module.dictionary.data.remote.AppsService;
import com.zaldenix.module.dictionary.data.remote.IcibaService;
import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.retrofit2.creator.ServiceCreator;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class DataManager {

    /**
     * Created eagerly when the class loads, so the constructor builds all three service clients at
     * that moment.
     */
    private static DataManager sInstance = new DataManager();

    private final ApiService mApiService;
    private final AppsService mAppsService;
    private final IcibaService mIcibaService;

    /**
     * Null until setSearchApi is called; passed as the path argument of the apps search request.
     */
    private String mSearchApi;

    public static DataManager getInstance() {
        return sInstance;
    }

    private DataManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Client built with default builder settings and shared by all three services.
        OkHttpClient client = builder.build();
        SimpleXmlConverterFactory xmlConverterFactory = SimpleXmlConverterFactory.create();
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create();
        RxJava2CallAdapterFactory rxJavaCallAdapterFactory = RxJava2CallAdapterFactory.create();

        // The dictionary API uses the SimpleXml converter; the apps and iciba services use Gson.
        mApiService = ServiceCreator.createService(ApiService.class, "http://dict.learnhost.example/",
                client, xmlConverterFactory, rxJavaCallAdapterFactory);
        mAppsService = ServiceCreator.createService(AppsService.class, "http://api.learnhost.example/",
                client, gsonConverterFactory, rxJavaCallAdapterFactory);
        mIcibaService = ServiceCreator.createService(IcibaService.class, "http://www.iciba.com/",
                client, gsonConverterFactory, rxJavaCallAdapterFactory);
    }

    public void setSearchApi(String api) {
        mSearchApi = api;
    }

    public Single<Pair<Word, List<Example>>> queryWordOld(final String key) {
        return mApiService.getWord(key)
                .flatMap(new Function<ApiResponse.DictResponse,
                        SingleSource<Pair<Word, List<Example>>>>() {
                    @Override
                    public SingleSource<Pair<Word, List<Example>>> apply(
                            ApiResponse.DictResponse dictResponse) throws Exception {
                        // A result of 1 marks success; only the UK pronunciation and audio are
                        // filled, and any other result becomes an error naming the key.
                        if (dictResponse.result == 1) {
                            Word word = new Word();
                            word.word = dictResponse.word;
                            word.soundUK = dictResponse.audio;
                            word.pronUK = dictResponse.pron;
                            word.definition = dictResponse.definition;

                            List<Example> examples = dictResponse.retrieveExamples();

                            return Single.just(new Pair<>(word, examples));
                        } else {
                            return Single.error(new Throwable("query word " + key + " failed."));
                        }
                    }
                });
    }

    public Single<Word> queryWord(final String key) {
        // The three zeros and "json" are fixed request arguments; only the search path and key
        // vary.
        return mAppsService.queryWord(mSearchApi, key, 0, 0, 0, "json")
                .flatMap(new Function<WordResult, SingleSource<WordResult>>() {
                    @Override
                    public SingleSource<WordResult> apply(WordResult wordResult) throws Exception {
                        // Match is exact and case-sensitive, so querying "Apple" when the service
                        // returns "apple" fails with WordNotFoundException, as does a null result.
                        if (wordResult != null && key.equals(wordResult.word)) {
                            return Single.just(wordResult);
                        } else {
                            return Single.error(new WordNotFoundException());
                        }
                    }
                })
                .map(new Function<WordResult, Word>() {
                    @Override
                    public Word apply(WordResult wordResult) throws Exception {
                        Word word = new Word();
                        word.word = wordResult.word;
                        word.definition = wordResult.def;
                        // Phonetic strings arrive URI-encoded and are decoded; the mp3 links are
                        // kept as received.
                        word.pronUK = EnDecodeUtils.uriDecode(wordResult.ph_en);
                        word.soundUK = wordResult.ph_en_mp3;
                        word.pronUS = EnDecodeUtils.uriDecode(wordResult.ph_am);
                        word.soundUS = wordResult.ph_am_mp3;

                        return word;
                    }
                });
    }

    public Single<List<Example>> getWordExample(final String key) {
        return mApiService.getWord(key)
                .compose(this.<ApiResponse.DictResponse, List<Example>>applyParser());
    }

    public Single<List<Example>> getWordExampleSafe(final String key) {
        return getWordExample(key)
                .onErrorReturn(new Function<Throwable, List<Example>>() {
                    @Override
                    public List<Example> apply(Throwable throwable) throws Exception {
                        // Any failure, network or parse, becomes an empty list, so subscribers of
                        // this Single never receive an error.
                        return new ArrayList<>();
                    }
                });
    }

    public Single<Pair<Word, List<Example>>> queryIciba(String word) {
        return mIcibaService.queryIciba(word, "getWordMean", "search")
                .map(new Function<JsonObject, Pair<Word, List<Example>>>() {
                    @Override
                    public Pair<Word, List<Example>> apply(JsonObject jsonObject) throws Exception {
                        // A WordNotFoundException thrown by the parser surfaces as the Single's
                        // error.
                        return IcibaParser.makeWord(jsonObject);
                    }
                });
    }

    private <T, R> SingleTransformer<T, R> applyParser() {
        // Returns the single shared transformer instance, cast unchecked to the caller's type
        // pair.
        return SingleParser.parseTransformer;
    }
}
