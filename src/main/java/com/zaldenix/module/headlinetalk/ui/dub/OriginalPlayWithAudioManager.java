/*
 * Plays one slice of a video while the sound comes from a separate Player, from an item's
 * startTime to its endTime. The video is muted, both sources are seeked to the same start and
 * started together, and a 100 ms handler tick stops both once the slice length has elapsed. pause
 * and stop pause each source only if it reports itself playing, and pause recomputes elapsed time
 * from the video's position. restart resumes both without seeking. The pausing, stopping and
 * enable flags are kept here, apart from the players' own state.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import android.os.Handler;
import android.os.Message;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.play.Player;

import timber.log.Timber;

/**
 * 听原文时使用此播放类来控制视频和音频的播放
 */
class OriginalPlayWithAudioManager implements IOriginalPlay {
    private final VideoView mVideoView;
    /**
     * Supplies the audible track; play sets the video volume to 0, so only this player is heard.
     */
    private final Player mAudioPlayer;
    private long mCurrent, mDuration;
    private boolean mIsPausing = false;
    private boolean mIsStopping = true;
    private ReadEvaluateItem mCurrentItem;
    private boolean enable;

    /**
     * Adds a fixed 100 ms per message and reschedules until mCurrent reaches mDuration, then stops
     * both sources together.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mCurrent += 100L;
            if (mCurrent >= mDuration) {
                stop();
            } else {
                mHandler.sendEmptyMessageDelayed(0, 100);
            }
            return true;
        }
    });

    public OriginalPlayWithAudioManager(VideoView videoView, Player audioPlayer) {
        this.mVideoView = videoView;
        this.mAudioPlayer = audioPlayer;
    }

    @Override
    public void play(ReadEvaluateItem item) {
        mCurrent = 0;
        mCurrentItem = item;
        mDuration = mCurrentItem.endTime - mCurrentItem.startTime;
        Timber.i("play original from %s to %s, duration: %s", item.startTime, item.endTime, mDuration);

        mAudioPlayer.getMediaPlayer().setVolume(1.0f, 1.0f);
        mVideoView.setVolume(0.f);
        // 跳到视频的指定时间点
        mAudioPlayer.seekTo((int) item.startTime);
        // Both sources seek to the same startTime before either starts, so they begin in step; the
        // Player takes an int, so the long start is cast.
        mVideoView.seekTo(item.startTime);
        mAudioPlayer.start();
        mVideoView.start();
        mIsPausing = false;
        mIsStopping = false;
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void playCurrent() {
        play(mCurrentItem);
    }

    @Override
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        // The audio player is checked with its own playing-back test rather than the video's
        // isPlaying.
        if (mAudioPlayer.isInPlayingBackState()) {
            mAudioPlayer.pause();
        }
        mIsPausing = false;
        mIsStopping = true;
    }

    @Override
    public void pause() {
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        if (mAudioPlayer.isInPlayingBackState()) {
            mAudioPlayer.pause();
        }
        mIsPausing = true;
        // Elapsed time comes from the video position only; the audio is assumed to sit at the same
        // point.
        mCurrent = mVideoView.getCurrentPosition() - mCurrentItem.startTime;
    }

    @Override
    public void restart() {
        // Resumes both sources from their paused positions without seeking; mCurrent keeps the
        // value pause set.
        mVideoView.start();
        mAudioPlayer.start();
        mIsPausing = false;
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public boolean isPlaying() {
        // Reports only the video's state, not the separate audio player's.
        return mVideoView.isPlaying();
    }

    @Override
    public boolean isPausing() {
        return mIsPausing;
    }

    @Override
    public boolean isStopping() {
        return mIsStopping;
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
