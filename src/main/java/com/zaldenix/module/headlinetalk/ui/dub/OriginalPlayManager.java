/*
 * Plays one slice of a VideoView's media at full volume, from an item's startTime to its endTime,
 * and stops it once a 100 ms handler tick has run long enough to cover that slice. play seeks,
 * starts the video and begins the tick loop. pause cancels the ticks and recomputes elapsed time
 * from the video's real position. restart resumes the video and the ticks without seeking, and
 * stop cancels the ticks and pauses. The pausing and stopping flags are kept here apart from the
 * video's own playing state, while enable is only stored and returned.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import android.os.Handler;
import android.os.Message;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;

import timber.log.Timber;

/**
 * 听原文时使用此播放类来控制视频的播放
 */
class OriginalPlayManager implements IOriginalPlay {
    private final VideoView mVideoView;
    /**
     * mCurrent is the time elapsed inside the slice in ms and mDuration is its length; startTime
     * 5000 and endTime 8200 give 3200, so about 32 ticks.
     */
    private long mCurrent, mDuration;
    private boolean mIsPausing = false;
    private boolean mIsStopping = true;
    private ReadEvaluateItem mCurrentItem;
    private boolean enable;

    /**
     * Each message adds a fixed 100 ms rather than reading the video position, then reschedules
     * itself until mCurrent reaches mDuration and calls stop.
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

    public OriginalPlayManager(VideoView videoView) {
        this.mVideoView = videoView;
    }

    @Override
    public void play(ReadEvaluateItem item) {
        mCurrent = 0;
        mCurrentItem = item;
        mDuration = mCurrentItem.endTime - mCurrentItem.startTime;
        Timber.i("play original from %s to %s, duration: %s", item.startTime, item.endTime, mDuration);
        mVideoView.setVolume(1.0f);
        mVideoView.seekTo(item.startTime);
        mVideoView.start();
        mIsPausing = false;
        mIsStopping = false;
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void playCurrent() {
        // Replays the last item from its start, so play must have run once; mCurrentItem starts
        // null.
        play(mCurrentItem);
    }

    @Override
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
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
        mIsPausing = true;
        // Syncs elapsed time to the real position so restart counts on from there; a position of
        // 6500 with startTime 5000 gives 1500.
        mCurrent = mVideoView.getCurrentPosition() - mCurrentItem.startTime;
    }

    @Override
    public void restart() {
        // No seek here: playback resumes where pause left the video, and mCurrent keeps the value
        // pause set.
        mVideoView.start();
        mIsPausing = false;
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public boolean isPlaying() {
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
