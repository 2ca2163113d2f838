/*
 * Wraps a Player that plays back a recording and turns its state changes into
 * RecordPlaybackListener events. Handler message 0 polls the current position every 100 ms while
 * audio plays. The PLAYING state starts that loop, and PAUSED, INTERRUPTED and COMPLETED remove
 * it. The pause flag tells a resume apart from a fresh start when PLAYING arrives again.
 */
package com.zaldenix.voaseries.ui.common.evaluate;

import android.os.Handler;
import android.os.Message;

import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Playable;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;

public class RecordPlayer {

    // 停止时有2种状态， 一种是暂停，一种是播放结束
    private boolean mPauseFlag = false;

    private RecordPlaybackListener mListener;

    private Player mPlayer;
    private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChange(int state) {
            switch (state) {
                case State.PLAYING:
                    // PLAYING after PAUSED counts as a resume. The flag is cleared, onResume
                    // fires, and polling restarts at once instead of after a 100 ms delay.
                    if (mPauseFlag) {
                        mPauseFlag = false;
                        if (mListener != null) {
                            mListener.onResume();
                        }
                        mHandler.sendEmptyMessage(0);
                    } else {
                        if (mListener != null) {
                            mListener.onStart(mPlayer.getDuration());
                        }
                        // A fresh start reports the player's duration, and the first progress tick
                        // follows 100 ms later.
                        mHandler.sendEmptyMessageDelayed(0, 100);
                    }
                    break;
                case State.PAUSED:
                    mPauseFlag = true;
                    mHandler.removeMessages(0);
                    if (mListener != null) {
                        mListener.onPause();
                    }
                    break;
                // An interruption and a completion end playback the same way. The pause flag is
                // reset so the next PLAYING counts as a new start, polling stops, and onStop
                // fires.
                case State.INTERRUPTED:
                case State.COMPLETED:
                    mPauseFlag = false;
                    mHandler.removeMessages(0);
                    if (mListener != null) {
                        mListener.onStop();
                    }
                    break;
            }
        }
    };
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mListener != null) {
                mListener.onProgress(mPlayer.getCurrentPosition());
            }
            // Each tick schedules the next one, so the loop runs until a pause or stop state
            // removes message 0.
            mHandler.sendEmptyMessageDelayed(0, 100);
            return true;
        }
    });


    public RecordPlayer() {
        mPlayer = new Player();

        mPlayer.setOnStateChangeListener(mStateChangeListener);
    }


    public void setRecordPlaybackListener(RecordPlaybackListener listener) {
        this.mListener = listener;
    }


    public void play(Playable item) {
        mPlayer.startToPlay(item.getPlayableUrl());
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
     * True when the player is idle or its last playback was interrupted or completed; a playing or
     * paused player returns false.
     */
    public boolean isStoppedAndCouldPlay() {
        return mPlayer.isInterrupted() || mPlayer.isCompleted() || mPlayer.isIdle();
    }

    public interface RecordPlaybackListener {

        void onStart(int duration);

        void onProgress(int currentPosition);

        void onStop();

        void onPause();

        void onResume();
    }
}
