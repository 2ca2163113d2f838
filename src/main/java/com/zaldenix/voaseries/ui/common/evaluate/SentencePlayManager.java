/*
 * Plays the original audio for a read item and reports playback to an OriginalPlaybackListener.
 * The audio URL is looked up by item in a map supplied through init. Instant play is turned off,
 * so the PREPARED handler itself starts the player, records the duration and starts a 100 ms
 * ticker. The ticker advances a locally counted position instead of querying the player. When the
 * count reaches the duration, the ticker stops the player and reports onStop. Replaying the URL
 * that was last loaded reuses the prepared player instead of loading it again.
 */
package com.zaldenix.voaseries.ui.common.evaluate;

import android.os.Handler;
import android.os.Message;

import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;

import java.util.HashMap;

public class SentencePlayManager implements IPlayManager<HashMap<ReadEvaluateItem, String>> {

    private HashMap<ReadEvaluateItem, String> mUrlMap;
    /**
     * Holds the last loaded URL. Its empty starting value sends the first play into the load
     * branch.
     */
    private String playingUrl = "";
    private long durTime;
    /**
     * The duration and the counted position are compared directly. curTime grows by 100 per tick
     * and goes back to 0 on play, on stop and when the clip ends.
     */
    private long curTime;

    private OriginalPlaybackListener mListener;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            curTime += 100;
            if (mListener != null) {
                mListener.onProgress((int) curTime);
            }
            // For example, with a duration of 2350, ticks report 100 through 2400. 2400 is not
            // below 2350, so that tick stops the player and resets the count; the last reported
            // progress can therefore exceed the duration.
            if (curTime < durTime) {
                handler.sendEmptyMessageDelayed(1, 100);
            } else {
                mPlayer.stopPlay();
                curTime = 0;
                if (mListener != null) {
                    mListener.onStop();
                }
            }
            return true;
        }
    });

    private Player mPlayer;
    private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChange(int state) {
            switch (state) {
                case State.ERROR:
                    if (mListener != null) {
                        mListener.onError();
                    }
                    break;
                case State.PREPARED:
                    durTime = mPlayer.getDuration();
                    mPlayer.start();
                    if (mListener != null) {
                        mListener.onStart((int) durTime);
                    }
                    handler.sendEmptyMessageDelayed(1, 100);
                    break;
            }
        }
    };

    public SentencePlayManager() {
        mPlayer = new Player();
        mPlayer.setInstantPlay(false);

        mPlayer.setOnStateChangeListener(mStateChangeListener);
    }

    public void init(HashMap<ReadEvaluateItem, String> map) {
        mUrlMap = map;
    }

    public void putAllUrlMap(HashMap<ReadEvaluateItem, String> map) {
        // Needs init to have run first, because it merges into the map supplied there.
        mUrlMap.putAll(map);
    }

    public void destroy() {
        mPlayer.stopAndRelease();
        // Removing every message stops the ticker, so it cannot call the player after release.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setOriginalPlaybackListener(OriginalPlaybackListener listener) {
        this.mListener = listener;
    }

    public void play(final ReadEvaluateItem item) {
        handler.removeMessages(1);
        curTime = 0;
        String url = mUrlMap.get(item);
        if (playingUrl.equals(url)) {
            // Same URL and already prepared: the player is started directly, and onStart and the
            // ticker are issued here because this branch triggers no reload.
            if (mPlayer.isAlreadyGetPrepared()) {
                mPlayer.start();
                if (mListener != null) {
                    mListener.onStart((int) durTime);
                }
                handler.sendEmptyMessageDelayed(1, 100);
            } else {
                // Same URL but not yet prepared: it is loaded again, and the PREPARED handler will
                // start it.
                mPlayer.startToPlay(playingUrl);
            }
        } else {
            playingUrl = url;
            mPlayer.startToPlay(url);
        }
    }

    @Override
    public void pause() {
        handler.removeMessages(1);
        mPlayer.pause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    public void resume() {
        mPlayer.restart();
        // The ticker resumes at once from the counted position; the player's own position is not
        // read back.
        handler.sendEmptyMessage(1);
        if (mListener != null) {
            mListener.onResume();
        }
    }

    @Override
    public void stop() {
        handler.removeMessages(1);
        curTime = 0;
        mPlayer.stopPlay();
        if (mListener != null) {
            mListener.onStop();
        }
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    @Override
    public boolean isIdle() {
        return mPlayer.isIdle();
    }

    @Override
    public boolean isPreparing() {
        return mPlayer.isPreparing();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isInPlayingBackState();
    }

    @Override
    public boolean isPausing() {
        return mPlayer.isPausing();
    }

    @Override
    public boolean isStopped() {
        // Only an interrupted or completed player counts as stopped; an idle, paused or errored
        // one does not.
        return mPlayer.isInterrupted() || mPlayer.isCompleted();
    }
    
    @Override
    public boolean isError() {
        return mPlayer.isError();
    }
}
