/*
 * Wraps an IjkMediaPlayer engine behind the AbstractPlayer API. Each transition records a numeric
 * state code and announces it through notifyStateChange. The engine reports its events to this
 * object, which updates the state first and then forwards the event to optional listeners. Typical
 * order: initialize sets the data source (state 1). prepareAndPlay starts async preparation (2).
 * onPrepared marks 3 and, when instant play is on, starts playback (4) and applies the stored
 * speed.
 */
package com.zaldenix.play;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IJKPlayer extends AbstractPlayer implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnErrorListener {

    private final static String TAG = IJKPlayer.class.getSimpleName();

    /**
     * Set to null by stopAndRelease, which is why seekTo and stopAndRelease check it.
     */
    private IjkMediaPlayer mediaPlayer;
    /**
     * Called after this class has updated its state. These are filled either by setPlayerListener
     * or by the public setters below, and the later call wins.
     */
    private IMediaPlayer.OnPreparedListener mPreparedListener;
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener;
    private IMediaPlayer.OnCompletionListener mCompletionListener;
    private IMediaPlayer.OnErrorListener mErrorListener;

    /**
     * Loads the native libraries once and starts native profiling, which endNative ends.
     */
    public static void initNative() {
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    public static void endNative() {
        IjkMediaPlayer.native_profileEnd();
    }

    /**
     * Registers this object for prepared, buffering, completion and error events so that state
     * bookkeeping runs before any forwarding. A failure here is only printed.
     */
    public IJKPlayer() {
        try {
            mediaPlayer = new IjkMediaPlayer();
            mPlayerState = 0;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setPlayerListener(final PlayerListener l) {
        // Wraps only prepared, completion and error events. This replaces any listener given
        // earlier through setOnPreparedListener, setOnCompletionListener or setOnErrorListener.
        mPreparedListener = new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                l.onPrepared();
            }
        };

        mCompletionListener = new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                l.onCompletion();
            }
        };

        mErrorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // The PlayerListener's boolean becomes the handled flag returned to the engine.
                return l.onError();
            }
        };
    }

    @Override
    public void setBufferListener(final PlayerBufferListener l) {
        // Replaces this object as the engine's buffering listener, so after this call
        // onBufferingUpdate and mBufferingUpdateListener no longer receive updates.
        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                l.onBufferUpdate(i);
            }
        });
    }

    @Override
    public void setSeekCompleteListener(final PlayerSeekCompleteListener l) {
        mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                // When not in a prepared state, getCurrentPosition returns the cached curTime
                // instead of asking the engine.
                l.onSeekComplete(getCurrentPosition());
            }
        });
    }

    @Override
    public void initialize(String path) {
        try {
            mediaPlayer.reset();
            mPlayerState = 0;
            notifyStateChange(0);
            mediaPlayer.setDataSource(path);
            mPlayerState = 1;
            notifyStateChange(1);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initialize(Context context, Uri uri) {
        try {
            mediaPlayer.reset();
            mPlayerState = 0;
            notifyStateChange(0);
            mediaPlayer.setDataSource(context, uri);
            mPlayerState = 1;
            notifyStateChange(1);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initialize(Context context, Uri uri, Map<String, String> headers) {
        try {
            mediaPlayer.reset();
            mPlayerState = 0;
            notifyStateChange(0);
            mediaPlayer.setDataSource(context, uri, headers);
            mPlayerState = 1;
            notifyStateChange(1);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareAndPlay() {
        // Only state 1 is accepted. For example, a second call after preparation began sees state
        // 2 and returns with a warning.
        if (mPlayerState != 1) {
            Log.w(TAG, "data source is not set, cannot prepare.");
            return;
        }
        // Returns at once; the outcome arrives later in onPrepared or onError.
        mediaPlayer.prepareAsync();
        mPlayerState = 2;
        notifyStateChange(2);
    }

    @Override
    public void pause() {
        // Sets state 5 whatever the current state is.
        mediaPlayer.pause();
        mPlayerState = 5;
        notifyStateChange(5);
    }

    @Override
    public void restart() {
        mediaPlayer.start();
        mPlayerState = 4;
        try {
            changePlayerSpeed();
        } catch (ChangeSpeedFailException e) {
            resetPlaySpeed();
            if (mChangeSpeedListener != null) {
                mChangeSpeedListener.onStaticChangeFail(getPlaySpeed());
            }
        }
        notifyStateChange(4);
    }

    @Override
    public void start() {
        mediaPlayer.start();
        mPlayerState = 4;
        try {
            changePlayerSpeed();
        } catch (ChangeSpeedFailException e) {
            resetPlaySpeed();
            if (mChangeSpeedListener != null) {
                mChangeSpeedListener.onStaticChangeFail(getPlaySpeed());
            }
        }
        notifyStateChange(4);
    }

    @Override
    public void stopPlay() {
        // Pauses and rewinds to 0 instead of stopping the engine, so it stays prepared and start
        // can resume without another prepare.
        mediaPlayer.pause();
        mediaPlayer.seekTo(0);
        mPlayerState = 6;
        notifyStateChange(6);
    }

    @Override
    public void seekTo(int millSeconds) {
        // Requests made before preparation are dropped silently.
        if (mediaPlayer != null && isAlreadyGetPrepared()) {
            mediaPlayer.seekTo(millSeconds);
        }
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        mPlayerState = 0;
        notifyStateChange(0);
    }

    @Override
    public void stopAndRelease() {
        if (mediaPlayer != null) {
            // stop is only issued in a prepared state (state 8). Release always follows (state 9),
            // and then the engine reference is cleared.
            if (isAlreadyGetPrepared()) {
                mediaPlayer.stop();
                mPlayerState = 8;
                notifyStateChange(8);
            }
            mediaPlayer.release();
            mPlayerState = 9;
            notifyStateChange(9);
            mediaPlayer = null;
            Log.i(TAG, "the ijk mediaplayer is released now.");
        }
    }

    @Override
    public void setPlaySpeed(float speed) {
        // The speed is always stored. It reaches the engine immediately only during playback;
        // otherwise it is applied on the next start. No exception is caught here, so a
        // ChangeSpeedFailException reaches the caller and skips the success callback.
        mPlaySpeed = speed;

        if (isInPlayingBackState()) {
            changePlayerSpeed();
            if (mChangeSpeedListener != null) {
                mChangeSpeedListener.onPlayingChangeSuccess(getPlaySpeed());
            }
        }
        else {
            if (mChangeSpeedListener != null) {
                mChangeSpeedListener.onStaticChange(getPlaySpeed());
            }
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public Object getPlayerInstance() {
        return mediaPlayer;
    }

    @Override
    public int getDuration() {
        // The engine's long duration is narrowed to int. Before preparation the inherited cached
        // duration is returned.
        return isAlreadyGetPrepared() ? (int) mediaPlayer.getDuration() : duration;
    }

    @Override
    public int getCurrentPosition() {
        return isAlreadyGetPrepared() ? (int) mediaPlayer.getCurrentPosition() : curTime;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mBufferingUpdateListener != null) mBufferingUpdateListener.onBufferingUpdate(mp, percent);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // State 7 is announced before forwarding, so the listener already sees the completed
        // state.
        mPlayerState = 7;
        notifyStateChange(7);
        if (mCompletionListener != null) mCompletionListener.onCompletion(mp);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // State -1. With no listener it returns true, which reports the error as handled to the
        // engine.
        mPlayerState = -1;
        notifyStateChange(-1);
        return mErrorListener != null ? mErrorListener.onError(mp, what, extra) : true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // State 3 and the prepared listener run before the automatic start, so the listener sees
        // the prepared state rather than playing.
        mPlayerState = 3;
        notifyStateChange(3);

        if (mPreparedListener != null) mPreparedListener.onPrepared(mp);
        if (mInstantPlay) {
            mp.start();
            mPlayerState = 4;
            try {
                changePlayerSpeed();
            } catch (ChangeSpeedFailException e) {
                resetPlaySpeed();
                if (mChangeSpeedListener != null) {
                    mChangeSpeedListener.onStaticChangeFail(getPlaySpeed());
                }
            }
            notifyStateChange(4);
        }
    }

    /**
     * This and the next three setters overwrite the listeners built by setPlayerListener.
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mPreparedListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mBufferingUpdateListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mErrorListener = l;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Pushes the stored mPlaySpeed to the engine.
     */
    private void changePlayerSpeed() {
        mediaPlayer.setSpeed(mPlaySpeed);
    }
}
