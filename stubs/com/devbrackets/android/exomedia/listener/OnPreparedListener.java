/*
 * Stand-in for ExoMedia's OnPreparedListener (com.devbrackets): the app's video views play through Android's MediaPlayer instead of ExoPlayer.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
