/*
 * Plays one voa's sound file through a single shared Player and replays slices of it for sentence
 * evaluation. init builds the sound URL and starts loading it, and play seeks to an item's start
 * and starts playback. A Handler then ticks every 100 ms to count played time, report progress,
 * and either loop back to the slice start or stop once the slice length is reached. pause, stop,
 * destroy and the error state cancel those ticks, and resume restarts them. Everything runs on the
 * one eagerly created instance, so the loop flag and listener set by one caller apply to all
 * callers.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

import android.os.Handler;
import android.os.Message;

import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Player;
import com.zaldenix.play.State;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.ui.common.evaluate.IPlayManager;
import com.zaldenix.voaseries.ui.common.evaluate.OriginalPlaybackListener;
import com.zaldenix.voaseries.util.AppUtil;

import timber.log.Timber;

class AudioPlayManager implements IPlayManager<Voa> {
    private static AudioPlayManager sInstance = new AudioPlayManager();

    private Player mPlayer;
    private String playingUrl = "";
    
    private OriginalPlaybackListener mListener;

    /**
     * Slice start in ms, saved so that a looping tick can seek back to it.
     */
    private long startPosition;
    /**
     * Slice length in ms; the ticker stops or loops once curTime reaches it.
     */
    private long durTime;
    /**
     * Time played in the current slice, counted in 100 ms steps by the ticker rather than read
     * from the player.
     */
    private long curTime;
    private boolean mOriginalPlayLoop;

    static AudioPlayManager getInstance() {
        return sInstance;
    }

    private AudioPlayManager() {
        mPlayer = new Player();
        mPlayer.setInstantPlay(false);
        // mStateChangeListener is a field initializer, so it is already assigned when this
        // constructor body runs, even though it is declared further down.
        mPlayer.setOnStateChangeListener(mStateChangeListener);
    }

    public void setOriginalPlayLoop(boolean playLoop) {
        mOriginalPlayLoop = playLoop;
    }

    @Override
    public void init(Voa voa) {
        // start to load new sound url.
        String theurl = (AccountManager.getInstance().isVip()
                ? "http://staticvip.sounds.example/sounds/voa" : "http://static.sounds.example/sounds/voa")
                + voa.sound;
        String url = makeUpSoundUrl(theurl);
        Timber.i("try init url : %s", url);
        // Loading starts only when the URL changes, so calling init again for the same voa keeps
        // the prepared player as it is.
        if (!playingUrl.equals(url)) {
            playingUrl = url;
            mPlayer.startToPlay(url);
        } else {
            Timber.i("%s is set now", url);
        }
    }

    private String makeUpSoundUrl(String theurl) {
        // fix sound url if is ted-app series.
        if (theurl.endsWith(".mp3")) {
            if (AppUtil.isTed()) {
                theurl = theurl.replace(".mp3", ".m4a");
            }
        }
        return theurl;
    }

    @Override
    public void destroy() {
        mPlayer.stopAndRelease();
        // Removing all pending ticks keeps any progress callback or seek from reaching the
        // released player.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setOriginalPlaybackListener(OriginalPlaybackListener listener) {
        mListener = listener;
    }

    @Override
    public void play(ReadEvaluateItem item) {
        if (mPlayer.isAlreadyGetPrepared()) {
            // An item marked to play to the end gets the full track duration as its endTime before
            // its length is read.
            if (item.isPlayToTheEnd()) {
                item.endTime = mPlayer.getDuration();
            }
            doPlayItemAction(item);
        } else {
            // If the sound is not prepared yet, the listener gets an error and loading of the last
            // URL starts again; the item is not queued, so play has to be called again later.
            if (mListener != null)
                mListener.onError();
            mPlayer.startToPlay(playingUrl);
        }
    }

    private void doPlayItemAction(ReadEvaluateItem item) {
        handler.removeMessages(1);
        curTime = 0;
        /* 设置音频开始播放时间 */
        startPosition = item.startTime;
        /* 设置音频播放时长 */
        durTime = item.getDuration();
        /* 设置音频播放进度 */
        mPlayer.seekTo((int) item.startTime);

        mPlayer.start();
        // The first tick comes 100 ms after start, and each tick schedules the next one.
        handler.sendEmptyMessageDelayed(1, 100);
        if (mListener != null)
            mListener.onStart((int) durTime);
    }

    @Override
    public void pause() {
        handler.removeMessages(1);
        mPlayer.pause();
        if (mListener != null)
            mListener.onPause();
    }

    @Override
    public void resume() {
        mPlayer.restart();
        // Ticking resumes with no delay, so the first tick after resuming adds 100 ms at once.
        handler.sendEmptyMessage(1);
        if (mListener != null)
            mListener.onResume();
    }

    @Override
    public void stop() {
        handler.removeMessages(1);
        // Resetting curTime makes the next slice count from zero.
        curTime = 0;
        mPlayer.stopPlay();
        if (mListener != null)
            mListener.onStop();
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    @Override
    public boolean isIdle() {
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
        return mPlayer.isInterrupted() || mPlayer.isCompleted();
    }

    @Override
    public boolean isError() {
        return mPlayer.isError();
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Loop mode: with durTime 2500, progress is reported at 100, 200 and so on up to 2500.
            // The player then seeks back to startPosition, curTime returns to 0, and ticking goes
            // on until pause, stop or destroy.
            if (mOriginalPlayLoop) {
                curTime += 100;
                if (mListener != null)
                    mListener.onProgress((int) curTime);
                if (curTime >= durTime) {
                    mPlayer.seekTo((int) startPosition);
                    curTime = 0;
                }
                handler.sendEmptyMessageDelayed(1, 100);
            } else {
                curTime += 100;
                if (mListener != null)
                    mListener.onProgress((int) curTime);
                // One-shot mode: at the slice end the player stops, onStop fires and no further
                // tick is scheduled.
                if (curTime >= durTime) {
                    mPlayer.stopPlay();
                    curTime = 0;
                    if (mListener != null)
                        mListener.onStop();
                } else {
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
            return true;
        }
    });

    private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChange(int newState) {
            switch (newState) {
                // State -1 sends onError to the listener and cancels all pending ticks; every
                // other state is ignored.
                case State.ERROR:
                    if (mListener != null)
                        mListener.onError();

                    handler.removeCallbacksAndMessages(null);
                    break;
            }
        }
    };
}
