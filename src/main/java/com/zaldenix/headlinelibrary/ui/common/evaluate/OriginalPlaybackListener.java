/*
 * Callbacks for original-audio playback: start with duration, resume, progress, pause, stop,
 * error.
 */
package com.zaldenix.headlinelibrary.ui.common.evaluate;

/**
 * 原文的音频播放监听器
 */
public interface OriginalPlaybackListener {

    void onStart(int duration);

    void onResume();

    void onProgress(int position);

    void onPause();

    void onStop();

    void onError();
}
