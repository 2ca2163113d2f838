/*
 * Plays time-bounded segments of one headline's audio through a single shared Player. init loads
 * the headline's sound URL, play seeks to a segment's start, and a Handler tick counts elapsed
 * time in 100 ms steps, reporting progress until the segment's duration is reached and then
 * stopping. pause, resume and stop keep the tick message (what 1) in step with the player, and
 * player state -1 is passed to the listener as an error. init must run before play; if play finds
 * the player unprepared it reports an error and reloads the last URL instead of playing.
 */
package com.zaldenix.headlinelibrary.ui.content.eval;

import android.os.Handler;
import android.os.Message;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.headlinelibrary.ui.common.evaluate.IPlayManager;
import com.zaldenix.headlinelibrary.ui.common.evaluate.OriginalPlaybackListener;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;

import timber.log.Timber;

class AudioPlayManager implements IPlayManager<Headline> {
    /**
     * Created eagerly, so every caller of getInstance shares one Player and one listener slot;
     * setting a listener replaces the previous caller's.
     */
    private static AudioPlayManager sInstance = new AudioPlayManager();

    static AudioPlayManager getInstance() {
        return sInstance;
    }

    private Player mPlayer;
    private String mType;
    /**
     * Starts empty so the first init always differs and loads; afterwards init compares against it
     * to avoid reloading the same audio.
     */
    private String playingUrl = "";

    private OriginalPlaybackListener mListener;
    private long durTime;
    private long curTime;
    // ticks every 100 ms to report progress and stops playback once the item's duration is reached
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Example: with durTime 2350 the ticks at 100 to 2300 reschedule, and the tick at 2400
            // stops playback, so playback can run up to 100 ms past the segment.
            curTime += 100;
            if (mListener != null) {
                mListener.onProgress((int) curTime);
            }
            if (curTime < durTime) {
                handler.sendEmptyMessageDelayed(1, 100);
            } else {
                mPlayer.stopPlay();
                curTime = 0;
                if (mListener != null) mListener.onStop();
            }
            return true;
        }
    });

    @Override
    public void init(Headline voa) {
        // mType must be set before makeUpSoundUrl, which reads it.
        mType = voa.type;

        String theurl = voa.sound;
        String url = makeUpSoundUrl(theurl);
        Timber.i("try init url : %s", url);
        if (!playingUrl.equals(url)) {
            playingUrl = url;
            mPlayer.startToPlay(url);
        } else {
            Timber.i("%s is set now", url);
        }
    }

    private String makeUpSoundUrl(String theurl) {
        String url;
        // Only "ted" headlines get .mp3 swapped for .m4a, e.g. "x/a.mp3" becomes "x/a.m4a"; the
        // sound field must be non-null or endsWith throws.
        if (theurl.endsWith(".mp3")) {
            if ("ted".equals(mType)) {
                url = theurl.replace(".mp3", ".m4a");
            } else {
                url = theurl;
            }
        } else {
            url = theurl;
        }
        return url;
    }

    private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChange(int newState) {
            switch (newState) {
                // Only state -1 is acted on; every other state is ignored here.
                case State.ERROR:
                    if (mListener != null) {
                        mListener.onError();
                    }
                    break;
            }
        }
    };

    private AudioPlayManager() {
        mPlayer = new Player();
        mPlayer.setInstantPlay(false);
        // The listener field is already assigned here, because instance field initializers run
        // before the constructor body.
        mPlayer.setOnStateChangeListener(mStateChangeListener);
    }

    @Override
    public void destroy() {
        mPlayer.stopAndRelease();
        // Clearing all messages ends the tick, so no onProgress or onStop follows the release.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setOriginalPlaybackListener(OriginalPlaybackListener l) {
        mListener = l;
    }

    @Override
    public void play(final ReadEvaluateItem item) {
        if (mPlayer.isAlreadyGetPrepared()) {
            // Items that play to the end get the full track length as endTime before their
            // duration is read in doPlayItemAction.
            if (item.isPlayToTheEnd()) {
                item.endTime = mPlayer.getDuration();
            }
            doPlayItemAction(item);
        } else {
            if (mListener != null) mListener.onError();
            // Nothing plays on this path; the caller has to call play again once the reload is
            // prepared.
            mPlayer.startToPlay(playingUrl);
        }
    }

    private void doPlayItemAction(ReadEvaluateItem item) {
        handler.removeMessages(1);
        curTime = 0;
        durTime = item.getDuration();
        mPlayer.seekTo((int) item.startTime);
        mPlayer.start();
        // The first tick is queued only after start, so progress counting begins with playback.
        handler.sendEmptyMessageDelayed(1, 100);
        if (mListener != null) mListener.onStart((int) durTime);
    }

    @Override
    public void pause() {
        // curTime is kept, so resume continues counting from the paused point.
        handler.removeMessages(1);
        mPlayer.pause();
        if (mListener != null) mListener.onPause();
    }

    @Override
    public void resume() {
        mPlayer.restart();
        // Sent without delay, so the first tick after resuming adds 100 at once.
        handler.sendEmptyMessage(1);
        if (mListener != null) mListener.onResume();
    }

    @Override
    public void stop() {
        handler.removeMessages(1);
        // Unlike pause, stop resets curTime so the next segment counts from zero.
        curTime = 0;
        mPlayer.stopPlay();
        if (mListener != null) mListener.onStop();
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    @Override
    public boolean isIdle() {
        // Reports the player's isPrepared result.
        return mPlayer.isPrepared();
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
        // Both an interrupted and a completed player count as stopped.
        return mPlayer.isInterrupted() || mPlayer.isCompleted();
    }

    @Override
    public boolean isError() {
        return mPlayer.isError();
    }
}
