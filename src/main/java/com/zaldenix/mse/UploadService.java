/*
 * Retrofit endpoint that posts one multipart request. The path is passed on each call through @Url
 * and resolved against the base URL, the form fields come from the part map, and one audio part is
 * added.
 */
package com.zaldenix.mse;

import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface UploadService {
    @Multipart
    @POST
    Single<JsonObject> upload(@Url String path,
                              @PartMap Map<String, RequestBody> bodyMap,
                              @Part MultipartBody.Part voice);
}
