package com.zaldenix.fileuploader;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;

/**
 * One multipart upload: where it goes (buildUploadUrl), its form fields (getParams), its files
 * (getFileMaps, by default the uploadable's file as the field "file") and how the answer is read
 * (parseResponse). FileUploader sends it.
 *
 * @param <U> what is uploaded
 * @param <R> the parsed response
 */
public abstract class UploadRequest<U extends Uploadable, R> {
    protected final U mUploadable;
    OnUploadListener<R> mListener;
    volatile Call mCall;
    volatile boolean mFinished;
    volatile boolean mCanceled;

    public UploadRequest(U uploadable) {
        mUploadable = uploadable;
    }

    protected abstract String buildUploadUrl();

    protected abstract R parseResponse(String response);

    protected Map<String, String> getParams() {
        return Collections.emptyMap();
    }

    protected Map<String, File> getFileMaps() {
        return Collections.singletonMap("file", mUploadable.getUploadedFile());
    }

    protected Option getOption() {
        return new Option();
    }

    public void setOnUploadListener(OnUploadListener<R> listener) {
        mListener = listener;
    }

    public boolean isFinished() {
        return mFinished;
    }

    /**
     * Stops the upload; its listener hears nothing more.
     */
    public void cancel() {
        mCanceled = true;
        mFinished = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }
}
