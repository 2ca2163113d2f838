/*
 * Declares the Retrofit interface for a third host, with two GET calls on one path and a Creator
 * that binds it to a Retrofit built from a client and factories that the caller supplies.
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import io.reactivex.Single;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VoaService {

    String ENDPOINT = "http://voa.learning.example/";


    /**
     * Pages with pageNumber and pageCounts and decodes into VoaResponse.SpeechBean.
     */
    @GET("voa/UnicomApi")
    Single<VoaResponse.SpeechBean> getSpeechList(
            @Query("protocol") String protocol,
            @Query("topic") String topic,
            @Query("pageNumber") int pageNumber,
            @Query("pageCounts") int pageCounts,
            @Query("appid") String appid,
            @Query("userid") int userid,
            @Query("selflg") int selflg
    );


    /**
     * Reuses DaxueResponse.UpVoteComment, so parse emits true only for ResultCode "001" and never
     * errors.
     */
    @GET("voa/UnicomApi")
    Single<DaxueResponse.UpVoteComment> upVoteSpeech(
            @Query("protocol") String protocol,
            @Query("id") String id
    );

    /**
     * Each createService call builds a new Retrofit instance against this ENDPOINT.
     */
    class Creator {

        public static VoaService createService(OkHttpClient client,
                                               GsonConverterFactory gsonFactory,
                                               RxJava2CallAdapterFactory rxJavaFactory) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ENDPOINT)
                    .client(client)
                    .addConverterFactory(gsonFactory)
                    .addCallAdapterFactory(rxJavaFactory)
                    .build();
            return retrofit.create(VoaService.class);
        }

    }

}
