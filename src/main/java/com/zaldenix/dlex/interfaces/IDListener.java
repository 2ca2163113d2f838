package com.zaldenix.dlex.interfaces;

import java.io.File;

/**
 * Callbacks of one download task, called on the main thread. Sizes and progress are in bytes.
 */
public interface IDListener {
    void onPrepare();

    void onStart(String fileName, String realUrl, int fileLength);

    void onProgress(int progress);

    void onStop(int progress);

    void onFinish(File file);

    /**
     * @param status the HTTP status code, or -1 when no response came
     */
    void onError(int status, String error);
}
