/*
 * Receives original-audio playback events; onStart passes the duration and onProgress the current
 * position.
 */
package com.zaldenix.voaseries.ui.common.evaluate;

public interface OriginalPlaybackListener {

    void onStart(int duration);

    void onProgress(int currentPosition);

    void onStop();

    void onPause();

    void onResume();

    void onError();
}
