/*
 * Declares a Retrofit GET endpoint that sends a score update as query parameters and maps the XML
 * reply to ApiResponse.UpdateScore, delivered as an RxJava Single. Creator builds the
 * implementation from a client and factories passed in by the caller. The converter must be the
 * Simple XML one, because that is how the reply body is decoded.
 */
package personal.zaldenix.personalhomelibrary.data.remote;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    String ENDPOINT = "http://api.library.example/";

    /**
     * Every entry of the sign map is added to the query string next to the named parameters, and
     * platform is sent under the key "mobile".
     */
    @GET("credits/updateScore.jsp")
    Single<ApiResponse.UpdateScore> updateScore(@Query("mobile") int platform, @Query("srid") int srid,
                                                @Query("uid") int uid, @Query("appid") String appId,
                                                @QueryMap Map<String, String> sign, @Query("flag") String flag,
                                                @Query("format") String format);

    class Creator {
        public static ApiService createService(OkHttpClient httpClient,
                                               SimpleXmlConverterFactory xmlConverterFactory,
                                               RxJava2CallAdapterFactory rxJava2CallAdapterFactory) {
            // Relative paths such as credits/updateScore.jsp resolve against ENDPOINT, and
            // Retrofit rejects a base URL that does not end in a slash.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ENDPOINT)
                    .client(httpClient)
                    .addConverterFactory(xmlConverterFactory)
                    .addCallAdapterFactory(rxJava2CallAdapterFactory)
                    .build();
            return retrofit.create(ApiService.class);
        }
    }
}
