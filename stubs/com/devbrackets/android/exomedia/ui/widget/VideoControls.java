/*
 * Stand-in for ExoMedia's VideoControls (com.devbrackets): the base of a controls overlay that a
 * VideoView holds. It passes clicks to a VideoControlsButtonListener, shows and hides itself, and
 * while the video plays tells the subclass the position and duration twice a second.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.VideoControlsButtonListener;

public abstract class VideoControls extends RelativeLayout {

    private static final long PROGRESS_INTERVAL = 500;

    protected VideoView videoView;
    protected VideoControlsButtonListener buttonsListener;

    private final Runnable mHideRunnable = () -> animateVisibility(false);
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView != null) {
                updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
                if (videoView.isPlaying()) {
                    postDelayed(this, PROGRESS_INTERVAL);
                }
            }
        }
    };

    public VideoControls(Context context) {
        super(context);
    }

    public void setButtonListener(VideoControlsButtonListener listener) {
        buttonsListener = listener;
    }

    public void show() {
        removeCallbacks(mHideRunnable);
        animateVisibility(true);
    }

    public void hideDelayed(long delay) {
        removeCallbacks(mHideRunnable);
        if (delay <= 0) {
            animateVisibility(false);
        } else {
            postDelayed(mHideRunnable, delay);
        }
    }

    /**
     * Called by the VideoView when playback starts or stops.
     */
    public void updatePlaybackState(boolean isPlaying) {
        updatePlayPauseImage(isPlaying);
        removeCallbacks(mProgressRunnable);
        mProgressRunnable.run();
    }

    void onAttachedToView(VideoView view) {
        videoView = view;
    }

    void onDetachedFromView(VideoView view) {
        removeCallbacks(mProgressRunnable);
        removeCallbacks(mHideRunnable);
        videoView = null;
    }

    protected abstract void animateVisibility(boolean toVisible);

    protected abstract void updatePlayPauseImage(boolean isPlaying);

    protected abstract void updateProgress(long position, long duration);
}
