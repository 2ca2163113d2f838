package com.zaldenix.retrofit2.creator;

import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Creates a Retrofit service for a base url with the given client, converter and call adapter.
 */
public final class ServiceCreator {

    private ServiceCreator() {
    }

    public static <T> T createService(Class<T> service, String baseUrl, OkHttpClient client,
                                      Converter.Factory converterFactory,
                                      CallAdapter.Factory callAdapterFactory) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .build()
                .create(service);
    }
}
