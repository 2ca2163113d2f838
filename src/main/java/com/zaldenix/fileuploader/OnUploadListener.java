package com.zaldenix.fileuploader;

/**
 * Callbacks of one upload, on the main thread.
 *
 * @param <R> the parsed response
 */
public interface OnUploadListener<R> {
    void onStart();

    /**
     * @param percent of the request body sent so far, 0 to 100
     */
    void onProgress(int percent);

    void onSuccess(R response);

    void onError(Throwable e);
}
