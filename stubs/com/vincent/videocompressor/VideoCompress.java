/*
 * Stand-in for the videocompressor library (a native video transcoder that isn't served here). It
 * compresses nothing: it says so and reports success without writing the destination, so the
 * callers, finding no output, go on with the source file.
 */
package com.vincent.videocompressor;

import android.util.Log;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoHigh(String srcPath, String destPath, CompressListener listener) {
        handBack(srcPath, listener);
    }

    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        handBack(srcPath, listener);
    }

    private static void handBack(String srcPath, CompressListener listener) {
        Log.i("VideoCompress", "no video compressor here: " + srcPath + " is used as it is");
        listener.onStart();
        listener.onSuccess();
    }
}
