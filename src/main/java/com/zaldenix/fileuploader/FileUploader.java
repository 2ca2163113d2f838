/*
 * Turns each UploadRequest into a multipart POST and reports its outcome on the main thread. Form
 * fields with non-null values and every file of the request go into one body. That body is wrapped
 * in ProgressBody, which counts the bytes OkHttp writes. The call is sent on a client copy that
 * takes its connect, write and read timeouts from the request's Option. Every listener call passes
 * through post, which runs it on the main thread only while the request is not canceled and has a
 * listener. The final callback goes through finish, which also sets mFinished. The request's
 * mCall, mFinished and mCanceled are shared with UploadRequest.cancel().
 */
package com.zaldenix.fileuploader;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends UploadRequests as multipart/form-data POSTs, reporting start, progress and the parsed answer
 * to each request's listener on the main thread.
 */
public final class FileUploader {
    private static final FileUploader sInstance = new FileUploader();
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * One base client for all uploads; newBuilder copies share its connection pool and dispatcher,
     * so per-request timeouts cost no new pools.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static FileUploader getInstance() {
        return sInstance;
    }

    private FileUploader() {
    }

    public <U extends Uploadable, R> void upload(final UploadRequest<U, R> request) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            // A parameter mapped to null is left out of the form, not sent empty.
            if (param.getValue() != null) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        for (Map.Entry<String, File> file : request.getFileMaps().entrySet()) {
            File f = file.getValue();
            body.addFormDataPart(file.getKey(), f.getName(), RequestBody.create(OCTET_STREAM, f));
        }
        // The same value bounds each phase separately, not the whole upload: with the default
        // 30000, connecting, each write and each read may each take up to 30 s.
        int timeout = request.getOption().timeout;
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        Request httpRequest = new Request.Builder()
                .url(request.buildUploadUrl())
                .post(new ProgressBody(body.build(), percent -> post(request, () -> request.mListener.onProgress(percent))))
                .build();

        // Set back to false so a request sent again reads as unfinished until this run ends;
        // mCanceled is not reset, so a canceled request gets no callbacks here.
        request.mFinished = false;
        post(request, () -> request.mListener.onStart());
        Call call = client.newCall(httpRequest);
        // Stored so cancel() can abort this call; a cancel before this line sets only the flags,
        // and post then drops every callback.
        request.mCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network errors and cancellation both land here; after cancel() the error is
                // dropped by post.
                finish(request, () -> request.mListener.onError(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // try-with-resources closes the body on every path, including early return and
                // exceptions.
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful() || responseBody == null) {
                        // A non-2xx answer becomes an IOException, e.g. "HTTP 404 Not Found".
                        IOException e = new IOException("HTTP " + response.code() + " " + response.message());
                        finish(request, () -> request.mListener.onError(e));
                        return;
                    }
                    // parseResponse runs on OkHttp's thread, and a RuntimeException it throws is
                    // reported as onError.
                    R result = request.parseResponse(responseBody.string());
                    finish(request, () -> request.mListener.onSuccess(result));
                } catch (IOException | RuntimeException e) {
                    finish(request, () -> request.mListener.onError(e));
                }
            }
        });
    }

    private void finish(UploadRequest<?, ?> request, Runnable callback) {
        post(request, () -> {
            // Set on the main thread just before the last callback, but only when post lets it
            // run; cancel() sets it on its own.
            request.mFinished = true;
            callback.run();
        });
    }

    private void post(UploadRequest<?, ?> request, Runnable callback) {
        mMainHandler.post(() -> {
            // Checked when the runnable runs, not when it is posted, so a cancel between the two
            // still silences the callback.
            if (!request.mCanceled && request.mListener != null) {
                callback.run();
            }
        });
    }

    private interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * A request body that tells, in whole percents, how much of it has been written.
     */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody mBody;
        private final ProgressListener mListener;

        ProgressBody(RequestBody body, ProgressListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws IOException {
            // May be -1 when the length is unknown; progress then stays at 0.
            final long total = contentLength();
            // Okio.buffer batches small writes, so counts arrive in buffered segments rather than
            // per byte.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(@NonNull Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Long arithmetic avoids overflow; e.g. total 2000 and written 500 give 25.
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    // Only changes are reported, so several writes within one percent post a
                    // single callback.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mListener.onProgress(percent);
                    }
                }
            });
            mBody.writeTo(counting);
            // Flushing pushes the last buffered bytes through the counter, so 100 is reported
            // before writeTo returns.
            counting.flush();
        }
    }
}
