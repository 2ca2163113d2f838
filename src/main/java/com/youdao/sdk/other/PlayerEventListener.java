package com.youdao.sdk.other;

import android.media.MediaPlayer;

public interface PlayerEventListener {
    void onPrepared(MediaPlayer mediaPlayer);

    void onCompletion(MediaPlayer mediaPlayer);

    void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1);

    void onError(MediaPlayer mediaPlayer, int i, int i1);

    void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

    void onPlayingChanged(boolean start);

    void onProgressChanged(int progress);

}
