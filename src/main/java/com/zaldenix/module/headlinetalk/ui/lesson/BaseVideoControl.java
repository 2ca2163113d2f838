/*
 * Draws a custom control bar over an ExoMedia video view and turns its buttons and seek bar into
 * player actions. Full screen is only a flag plus a requested landscape or portrait orientation,
 * and back leaves full screen before it calls the BackCallback. The seek bar and time labels
 * follow updateProgress, except while the user drags; then the drag shows its own time and seeks
 * on release.
 */
package com.zaldenix.module.headlinetalk.ui.lesson;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.zaldenix.module.headlinetalk.R;

import java.util.Locale;

/**
 * 视频控制层：返回、播放/暂停、进度、全屏。
 * 播放/暂停先交给 VideoControlsButtonListener，它没有处理时才直接控制视频。
 */
public abstract class BaseVideoControl extends VideoControls {

    /**
     * Called when back is pressed outside full screen.
     */
    public interface BackCallback {
        void onBack();
    }

    /**
     * 0：嵌在页面里，不显示返回键；1：显示返回键
     */
    public static final int MODE_EMBEDDED = 0;
    public static final int MODE_WITH_BACK = 1;

    protected final View mContainer;
    protected final ImageView mBackIv;
    protected final ImageView mPlayPauseIv;
    protected final ImageView mFullScreenIv;
    protected final TextView mCurrentTv;
    protected final TextView mDurationTv;
    protected final SeekBar mSeekBar;

    private BackCallback mBackCallback;
    /**
     * Changed only through setFullScreen, which also requests the matching orientation.
     */
    private boolean mFullScreen;
    /**
     * True from touch start to touch stop on the seek bar; updateProgress does nothing meanwhile,
     * so the thumb is not pulled back under the finger.
     */
    private boolean mUserSeeking;

    public BaseVideoControl(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.headlinetalk_video_control, this, true);
        mContainer = findViewById(R.id.control_container);
        mBackIv = findViewById(R.id.control_back);
        mPlayPauseIv = findViewById(R.id.control_play_pause);
        mFullScreenIv = findViewById(R.id.control_full_screen);
        mCurrentTv = findViewById(R.id.control_current_time);
        mDurationTv = findViewById(R.id.control_duration);
        mSeekBar = findViewById(R.id.control_seek_bar);

        mBackIv.setOnClickListener(v -> clickBack());
        mPlayPauseIv.setOnClickListener(v -> clickPlayPause());
        mFullScreenIv.setOnClickListener(v -> {
            if (mFullScreen) {
                exitFullScreen();
            } else {
                setFullScreen(true);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only drags update the label here; updateProgress sets it for playback.
                    mCurrentTv.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUserSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mUserSeeking = false;
                if (videoView != null) {
                    // updateProgress sets the seek bar's max and progress from the player's times,
                    // so the progress can go straight to seekTo.
                    videoView.seekTo(seekBar.getProgress());
                }
            }
        });
        // The bar starts with the back button hidden.
        setMode(MODE_EMBEDDED);
    }

    public void setMode(int mode) {
        // Any mode other than MODE_WITH_BACK hides the back button.
        mBackIv.setVisibility(mode == MODE_WITH_BACK ? VISIBLE : GONE);
    }

    public void setBackCallback(BackCallback callback) {
        mBackCallback = callback;
    }

    public int getControlVisibility() {
        return mContainer.getVisibility();
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public void exitFullScreen() {
        setFullScreen(false);
    }

    private void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        // Without an Activity context the flag still changes but the orientation does not.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(fullScreen
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void clickBack() {
        if (mFullScreen) {
            exitFullScreen();
        } else if (mBackCallback != null) {
            mBackCallback.onBack();
        }
    }

    private void clickPlayPause() {
        // A listener that returns true has handled the click, so the video is left alone.
        if (buttonsListener != null && buttonsListener.onPlayPauseClicked()) {
            return;
        }
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        }
    }

    @Override
    protected void animateVisibility(boolean toVisible) {
        // Shows or hides the bar at once, with no animation.
        mContainer.setVisibility(toVisible ? VISIBLE : GONE);
    }

    @Override
    protected void updatePlayPauseImage(boolean isPlaying) {
        mPlayPauseIv.setImageResource(isPlaying ? R.drawable.headlinetalk_ic_video_pause
                : R.drawable.headlinetalk_ic_video_play);
    }

    @Override
    protected void updateProgress(long position, long duration) {
        if (mUserSeeking) {
            return;
        }
        // Max is set before progress so that an older, smaller max does not clip the new position.
        mSeekBar.setMax((int) duration);
        mSeekBar.setProgress((int) position);
        mCurrentTv.setText(formatTime(position));
        mDurationTv.setText(formatTime(duration));
    }

    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        // For example, 65000 ms gives 65 s and prints 01:05; minutes keep growing past 59.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
