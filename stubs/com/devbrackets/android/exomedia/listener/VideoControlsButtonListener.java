/*
 * Stand-in for ExoMedia's VideoControlsButtonListener (com.devbrackets): the app's video views play through Android's MediaPlayer instead of ExoPlayer.
 */
package com.devbrackets.android.exomedia.listener;

/** Each method returns true when it handled the click, false to let the controls do their default. */
public interface VideoControlsButtonListener {
    boolean onPlayPauseClicked();

    boolean onPreviousClicked();

    boolean onNextClicked();

    boolean onRewindClicked();

    boolean onFastForwardClicked();
}
