/*
 * Plays a user's recorded sentence over the reference video and background music, and stops all
 * three when the sentence's time span has elapsed. play() mutes the video, seeks the video and the
 * background music to the item's start, starts the recording, and starts a 100 ms handler tick.
 * Each tick adds 100 to mCurrent until it reaches mDuration, then calls stop(). pause() and stop()
 * cancel the tick and report onStop; restart() resumes all three players and the tick. The
 * listener, item and counters are shared by all these calls, so play() must run before restart().
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import android.os.Handler;
import android.os.Message;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.play.Player;

class RecordPlayManager {
    /**
     * 参考的video
     */
    private final VideoView mVideoView;
    /**
     * 背景音乐
     */
    private final Player mBGMPlayer;
    /**
     * 录音
     */
    private final Player mRecordPlayer;
    private OnPlayListener mListener;
    /**
     * 当前进度
     */
    private long mCurrent;
    /**
     * 持续时间
     */
    private long mDuration;

    /**
     * The handler is bound to the looper of the thread that builds this manager, so ticks and the
     * stop() they trigger run on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Example: an item from 2000 to 3500 gives a duration of 1500, so stop() runs on the
            // 15th tick.
            mCurrent += 100;
            if (mCurrent >= mDuration) {
                stop();
            } else {

                mHandler.sendEmptyMessageDelayed(0, 100);
            }
            return true;
        }
    });

    /**
     * 句子条目参数
     */
    private ReadEvaluateItem mCurrentItem;

    public RecordPlayManager(VideoView videoView, Player bgmPlayer, Player recordPlayer) {
        this.mVideoView = videoView;
        this.mBGMPlayer = bgmPlayer;
        this.mRecordPlayer = recordPlayer;
    }

    /**
     * 播放条目录音
     *
     * @param item 条目
     */
    public void play(ReadEvaluateItem item, OnPlayListener listener) {
        this.mListener = listener;
        this.mCurrentItem = item;
        mCurrent = 0;
        // If endTime is not after startTime, the duration is zero or negative and the first tick
        // stops playback.
        mDuration = item.endTime - item.startTime;
        // The video is muted so that only the recording and the background music are heard.
        mVideoView.setVolume(0);
        mVideoView.seekTo(item.startTime);

        mBGMPlayer.seekTo((int) item.startTime);
        mRecordPlayer.startToPlay(item.getPlayableUrl());

        mVideoView.start();
        mBGMPlayer.start();
        mHandler.sendEmptyMessageDelayed(0, 100);

        if (mListener != null) {
            mListener.onPlay();
        }
    }

    public ReadEvaluateItem currentItem() {
        return mCurrentItem;
    }

    /**
     * Playing and pausing state come from the recording player alone, not from the video or the
     * background music.
     */
    public boolean isPlaying() {
        return mRecordPlayer.isInPlayingBackState();
    }

    public boolean isPausing() {
        return mRecordPlayer.isPausing();
    }

    public void restart() {
        mVideoView.start();
        mBGMPlayer.restart();
        mRecordPlayer.restart();
        mHandler.sendEmptyMessageDelayed(0, 100);

        if (mListener != null) {
            mListener.onPlay();
        }
    }

    public void pause() {
        // Clearing pending ticks keeps the counter from advancing while paused.
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        if (mBGMPlayer.isInPlayingBackState()) {
            mBGMPlayer.pause();
        }
        if (mRecordPlayer.isInPlayingBackState()) {
            mRecordPlayer.pause();
        }
        // The counter is reset to the recording's own position, so the remaining time after
        // restart() is measured from that point.
        mCurrent = mRecordPlayer.getCurrentPosition();
        if (mListener != null) {
            mListener.onStop();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Unlike pause(), the background music and recording are fully stopped, while the video is
        // only paused.
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        if (mBGMPlayer.isInPlayingBackState()) {
            mBGMPlayer.stopPlay();
        }
        if (mRecordPlayer.isInPlayingBackState()) {
            mRecordPlayer.stopPlay();
        }
        if (mListener != null) {
            mListener.onStop();
        }
    }

    public interface OnPlayListener {
        void onPlay();

        void onStop();
    }
}
