/*
 * Callback interface for media playback: MediaPlayer prepare, completion, size, error and
 * buffering events plus playing, loading, state and progress changes; onPlayingChanged and
 * onProgressChanged default to no-ops.
 */
package com.youdao.sdk.other;

import android.media.MediaPlayer;

public interface PlayerEventListener {
    void onPrepared(MediaPlayer mediaPlayer);

    void onCompletion(MediaPlayer mediaPlayer);

    void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1);

    void onError(MediaPlayer mediaPlayer, int i, int i1);

    void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

    default void onPlayingChanged(boolean start) {
    }

    void onLoadingChanged(boolean isLoading);

    void onStateChanged(int state);

    default void onProgressChanged(int progress) {
    }

}
