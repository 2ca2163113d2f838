/*
 * Plays one time slice of a whole voa's audio track. play() picks a finished local download or
 * else the URL mapped to the voa id, records the slice's start and length, and then either seeks
 * the already-prepared player or starts loading the track. On PREPARED the player seeks to the
 * slice start, and the seek-complete callback starts playback and a 100 ms handler tick. The tick
 * advances curTime, reports progress and stops playback once curTime reaches durTime. init must
 * supply the sound map before a new voa is played.
 */
package com.zaldenix.voaseries.ui.favor;

import android.os.Handler;
import android.os.Message;

import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Player;
import com.zaldenix.play.PlayerSeekCompleteListener;
import com.zaldenix.play.State;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.ui.common.evaluate.IPlayManager;
import com.zaldenix.voaseries.ui.common.evaluate.OriginalPlaybackListener;

import java.io.File;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Plays single sentences out of the audio of the entire voa.
 */
@Deprecated
public class SentenceWholePlayManager implements IPlayManager<HashMap<Integer, String>> {
    /**
     * Id of the voa whose audio the player holds; play() compares it to decide whether the loaded
     * track can be reused.
     */
    private int playingVoaId = -233;
    private String playingUrl = "";
    /**
     * When true the slice runs to the end of the track, so durTime can only be computed from the
     * player's duration after preparation.
     */
    private boolean playingToTheEnd = false;
    private int playingStartPosition = 0;
    /**
     * isStartFromZero marks a slice starting at 0 ms; startFromZeroOnce is set by the first
     * seek-complete at 0, so a later seek-complete at 0 does not start playback again until the
     * flag is cleared.
     */
    private boolean isStartFromZero = false;
    private boolean startFromZeroOnce = false;

    private HashMap<Integer, String> mSoundMap;   // sound url by voa id
    private OriginalPlaybackListener mListener;
    /**
     * curTime is the elapsed time of the slice counted by the handler in 100 ms steps, not read
     * from the player. With durTime 2350, the tick at 2300 reschedules and the tick reaching 2400
     * stops playback.
     */
    private long curTime, durTime;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            curTime += 100;
            if (mListener != null) {
                mListener.onProgress((int) curTime);
            }
            // Keeps ticking while the slice is unfinished; otherwise it stops the player, rewinds
            // the counter and clears the zero-start guard for the next play.
            if (curTime < durTime) {
                handler.sendEmptyMessageDelayed(1, 100);
            } else {
                mPlayer.stopPlay();
                curTime = 0;
                if (isStartFromZero) {
                    startFromZeroOnce = false;
                }
                if (mListener != null) {
                    mListener.onStop();
                }
            }
            return true;
        }
    });

    private PlayerSeekCompleteListener mSeekListener = new PlayerSeekCompleteListener() {
        @Override
        public void onSeekComplete(int millisecond) {
            // A seek to 0 also completes in other situations, so for zero-start slices playback is
            // started only once per request.
            if (millisecond == 0) {
                if (isStartFromZero) {
                    if (!startFromZeroOnce) {
                        startFromZeroOnce = true;
                        mPlayer.start();
                        if (mListener != null) {
                            mListener.onStart((int) durTime);
                        }
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                } else {
                    Timber.i("not start from zero");
                }
            } else {
                // Any non-zero seek position was requested by this class, so playback always
                // starts and the tick chain begins.
                mPlayer.start();
                if (mListener != null) {
                    mListener.onStart((int) durTime);
                }
                handler.sendEmptyMessageDelayed(1, 100);
            }
        }
    };

    private OnStateChangeListener mStateChangeListener = new OnStateChangeListener() {
        @Override
        public void onStateChange(int state) {
            switch (state) {
                case State.ERROR: // error
                    if (mListener != null) {
                        mListener.onError();
                    }
                    break;
                case State.PREPARED: // prepared
                    // The to-the-end length needs the track duration, which is known only now; for
                    // example a duration of 60000 with a start of 12000 gives 48000.
                    if (playingToTheEnd) {
                        durTime = mPlayer.getDuration() - playingStartPosition;
                    }
                    // The seek's completion callback is what starts playback.
                    mPlayer.seekTo(playingStartPosition);
                    break;
            }
        }
    };

    private final DLManager mDLManager = DLManager.getInstance();
    private Player mPlayer = new Player();

    public SentenceWholePlayManager() {
        // Playback is started by the seek listener after PREPARED triggers the seek, not when
        // loading finishes.
        mPlayer.setInstantPlay(false);
        mPlayer.setSeekCompleteListener(mSeekListener);
        mPlayer.setOnStateChangeListener(mStateChangeListener);
    }

    @Override
    public void init(HashMap<Integer, String> soundMap) {
        mSoundMap = soundMap;
    }

    @Override
    public void destroy() {
        mPlayer.stopAndRelease();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setOriginalPlaybackListener(OriginalPlaybackListener listener) {
        mListener = listener;
    }

    /**
     * Play one sentence
     */
    @Override
    public void play(ReadEvaluateItem item) {
        // Drops ticks of the previous slice so that two tick chains never advance curTime
        // together.
        handler.removeMessages(1);
        if (playingVoaId == (int) item.voaid) {
            Timber.i("the same voa's resource is used.");
            // PREPARED will not fire again for a prepared player, so the length is set and the
            // seek is issued here directly.
            if (mPlayer.isAlreadyGetPrepared()) {
                setTimeInfo(item);
                if (playingToTheEnd) {
                    // setTimeInfo leaves durTime untouched for to-the-end slices, so it is
                    // recomputed from the loaded track.
                    durTime = mPlayer.getDuration() - playingStartPosition;
                }
                if (isStartFromZero) {
                    startFromZeroOnce = false;
                }
                mPlayer.seekTo(playingStartPosition);
            } else {
                setTimeInfo(item);
                if (isStartFromZero) {
                    startFromZeroOnce = false;
                }
                // Same voa but not yet prepared: reloads the remembered URL and lets the PREPARED
                // callback do the seek.
                mPlayer.startToPlay(playingUrl);
            }
        } else {
            Timber.i("a different voa's resource is requested.");
            // A finished local download is preferred; the URL from the map given to init is the
            // fallback.
            String url = tryFetchDownload(item.voaid);
            if (url == null) {
                url = mSoundMap.get(item.voaid);
            }
            Timber.i("play voaId: %s url: %s", item.voaid, url);
            playingUrl = url;
            playingVoaId = (int) item.voaid;
            setTimeInfo(item);
            if (isStartFromZero) {
                startFromZeroOnce = false;
            }
            mPlayer.startToPlay(url);
        }
    }

    /**
     * Resets the tick counter and takes the slice start from the item. durTime is set only for
     * bounded slices, because the to-the-end length needs the prepared track.
     */
    private void setTimeInfo(ReadEvaluateItem item) {
        Timber.i("set time info, item.start: %s, item.end: %s", item.startTime, item.endTime);
        curTime = 0;
        playingStartPosition = (int) item.startTime;
        if (playingStartPosition == 0) {
            isStartFromZero = true;
        } else {
            isStartFromZero = false;
        }
        if (item.isPlayToTheEnd()) {
            playingToTheEnd = true;
        } else {
            playingToTheEnd = false;
            durTime = item.getDuration();
        }
    }

    /**
     * Returns the absolute path only when the download task has finished and its file still exists
     * on disk; otherwise it returns null.
     */
    private String tryFetchDownload(int voaId) {
        DLTaskInfo info = mDLManager.getDLTaskInfo(Voa.getDownloadTag(voaId));
        // state 5: download finished
        if (info != null && info.state == 5) {
            File targetFile = info.getDownloadFile();
            if (targetFile.exists()) {
                return targetFile.getAbsolutePath();
            }
        }
        return null;
    }

    @Override
    public void pause() {
        // Removing the ticks freezes curTime, so progress resumes from the same value.
        handler.removeMessages(1);
        mPlayer.pause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    public void resume() {
        mPlayer.restart();
        // Restarts the tick chain. The first tick runs without delay and adds 100 ms at once.
        handler.sendEmptyMessage(1);
        if (mListener != null) {
            mListener.onResume();
        }
    }

    @Override
    public void stop() {
        // Cancels the tick chain first so that no late tick reports progress after onStop.
        handler.removeMessages(1);
        mPlayer.stopPlay();
        curTime = 0;
        if (isStartFromZero) {
            startFromZeroOnce = false;
        }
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
        // Both an interrupted and a completed player count as stopped.
        return mPlayer.isInterrupted() || mPlayer.isCompleted();
    }

    @Override
    public boolean isError() {
        return mPlayer.isError();
    }

}
