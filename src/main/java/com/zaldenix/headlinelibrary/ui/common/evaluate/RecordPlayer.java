/*
 * Plays a recorded clip through a Player and turns its state changes into RecordPlaybackListener
 * callbacks, adding a progress poll every 100 ms driven by a Handler. play, pause, resume and stop
 * go straight to the Player. The state listener uses mPauseFlag to tell a fresh start from a
 * resume, and starts or stops the poll to match. The poll message reschedules itself each time it
 * runs, so it ends only when PAUSED, INTERRUPTED or COMPLETED removes it.
 */
package com.zaldenix.headlinelibrary.ui.common.evaluate;

import android.os.Handler;
import android.os.Message;

import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Playable;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;

/**
 * 录音播放
 * 本身的控制与回调WithState，还有进度轮询回调。
 */
public class RecordPlayer {

    private final Player mPlayer;
    private RecordPlaybackListener mListener;
    /**
     * Set on PAUSED and cleared on the next PLAYING, INTERRUPTED or COMPLETED, so only a PLAYING
     * that follows a pause is reported as onResume.
     */
    private boolean mPauseFlag = false;

    private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {

        @Override
        public void onStateChange(int state) {
            switch (state) {
                case State.PLAYING: // 开始播放
                    //恢复的是onProgress轮询，初次的是正常回调（可能）
                    if (mPauseFlag) {
                        mPauseFlag = false;
                        if (mListener != null) {
                            mListener.onResume();
                        }
                        // A resume polls at once; a fresh start waits 100 ms before its first
                        // progress report.
                        mHandler.sendEmptyMessage(0);
                    } else {
                        if (mListener != null) {
                            mListener.onStart(mPlayer.getDuration());
                        }
                        mHandler.sendEmptyMessageDelayed(0, 100);
                    }
                    break;
                case State.PAUSED: // 暂停
                    mPauseFlag = true;
                    // Removing message 0 breaks the self-rescheduling loop in handleMessage.
                    mHandler.removeMessages(0);
                    if (mListener != null) {
                        mListener.onPause();
                    }
                    break;
                case State.INTERRUPTED: // 中断
                case State.COMPLETED: // 完成
                    mPauseFlag = false;
                    mHandler.removeMessages(0);
                    if (mListener != null) {
                        mListener.onStop();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created without an explicit Looper, so it uses the constructing thread's Looper;
     * constructing on a thread without one throws.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mListener != null) {
                mListener.onProgress(mPlayer.getCurrentPosition());
            }
            mHandler.sendEmptyMessageDelayed(0, 100);
            return true;
        }
    });

    public RecordPlayer() {
        mPlayer = new Player();
        mPlayer.setOnStateChangeListener(mStateChangeListener);
    }

    public void setRecordPlaybackListener(RecordPlaybackListener l) {
        mListener = l;
    }

    public void play(Playable playable) {
        mPlayer.startToPlay(playable.getPlayableUrl());
    }

    public void pause() {
        mPlayer.pause();
    }

    public void resume() {
        mPlayer.restart();
    }

    public void stop() {
        mPlayer.stopPlay();
    }

    public void stopAndRelease() {
        mPlayer.stopAndRelease();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public boolean isPausing() {
        return mPlayer.isPausing();
    }

    /**
     * True when the player is interrupted, completed or idle, the states from which play can start
     * again.
     */
    public boolean isStoppedAndCouldPlay() {
        return mPlayer.isInterrupted() || mPlayer.isCompleted() || mPlayer.isIdle();
    }

    public interface RecordPlaybackListener {

        void onStart(int duration);

        void onResume();

        void onProgress(int position);

        void onPause();

        void onStop();
    }
}
