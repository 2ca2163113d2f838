package com.zaldenix.fileuploader;

/**
 * An OnUploadListener that does nothing, for listeners that want only some of the callbacks.
 */
public class SimpleOnUploadListener<R> implements OnUploadListener<R> {
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onSuccess(R response) {
    }

    @Override
    public void onError(Throwable e) {
    }
}
