/*
 * Callback for prepare, completion and error; onError's result decides the error callback's
 * return.
 */
package com.zaldenix.play;

public interface PlayerListener {
    void onPrepared();
    void onCompletion();
    boolean onError();
}
