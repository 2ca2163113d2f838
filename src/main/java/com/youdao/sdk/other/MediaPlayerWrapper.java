/*
 * A MediaPlayer with its events passed to one PlayerEventListener: prepared, completion, size,
 * errors, buffering (as loading on and off) and its state (the STATE_ constants).
 */
package com.youdao.sdk.other;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.youdao.sdk.common.logging.YouDaoLog;

public class MediaPlayerWrapper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_ERROR = -1;

    /**
     * The one native player for the wrapper's whole life. setDataSource resets it so it can take a
     * new source.
     */
    private final MediaPlayer player = new MediaPlayer();
    private PlayerEventListener listener;
    /**
     * Mirrors the player's state. prepare, start, pause and handleCompletion check it so that
     * MediaPlayer is only called in states where the call is allowed.
     */
    private int state = STATE_IDLE;

    /**
     * Each callback checks the listener for null, because it may be set after construction and
     * release clears it.
     */
    public MediaPlayerWrapper() {
        player.setOnPreparedListener(mp -> {
            setState(STATE_PREPARED);
            if (listener != null) listener.onPrepared(mp);
        });
        player.setOnCompletionListener(mp -> {
            setState(STATE_COMPLETED);
            if (listener != null) listener.onCompletion(mp);
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (listener != null) listener.onVideoSizeChanged(mp, w, h);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            if (listener != null) listener.onError(mp, what, extra);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener afterwards.
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener != null) listener.onBufferingUpdate(mp, percent);
        });
        // Only buffering start and end are passed on, as loading true and false. Returning false
        // leaves other info events unhandled.
        player.setOnInfoListener((mp, what, extra) -> {
            if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) listener.onLoadingChanged(true);
            if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) listener.onLoadingChanged(false);
            return false;
        });
    }

    /**
     * The field is set before the listener is told. Every call notifies, even when the state does
     * not change.
     */
    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setDataSource(String path) {
        try {
            // Resetting first lets a player in any state take a new source. Success leaves IDLE,
            // which prepare requires. A bad path goes to ERROR and is logged.
            player.reset();
            player.setDataSource(path);
            setState(STATE_IDLE);
        } catch (Exception e) {
            YouDaoLog.w("setDataSource failed: " + path, e);
            setState(STATE_ERROR);
        }
    }

    public void prepare() {
        // Prepare runs only from IDLE, so a second call while preparing or after prepared does
        // nothing.
        if (state != STATE_IDLE) {
            return;
        }
        setState(STATE_PREPARING);
        try {
            // Preparation is asynchronous. PREPARED arrives later through the prepared listener,
            // not from this call.
            player.prepareAsync();
        } catch (IllegalStateException e) {
            setState(STATE_ERROR);
        }
    }

    public void start() {
        // Starting from COMPLETED plays again. From IDLE, PREPARING or ERROR the call is ignored.
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            player.start();
            setState(STATE_PLAYING);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            player.pause();
            setState(STATE_PAUSED);
        }
    }

    /** After the end the video shows its first frame again. */
    public void handleCompletion() {
        if (state == STATE_COMPLETED) {
            player.seekTo(0);
        }
    }

    /** Frees the native player; the wrapper must not be used afterwards. */
    public void release() {
        // The listener is cleared before releasing, so no callback reaches it during or after
        // release.
        listener = null;
        state = STATE_IDLE;
        player.release();
    }
}
