/*
 * Adapts the MediaPlayer from net.protyposis.android.mediaplayer to AbstractPlayer. The
 * constructor registers this object as the player's prepared, buffering, completion and error
 * listener. Those callbacks set mPlayerState and call notifyStateChange, then pass the event on to
 * whichever optional listener is stored. A normal run is initialize (state 1), prepareAndPlay (2),
 * onPrepared (3) and, when mInstantPlay is set, an automatic start (4) with the stored speed
 * applied. After stopAndRelease the player field is null, so the methods that use it without a
 * check must not be called again.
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

import net.protyposis.android.mediaplayer.MediaPlayer;
import net.protyposis.android.mediaplayer.MediaPlayer.OnBufferingUpdateListener;
import net.protyposis.android.mediaplayer.MediaPlayer.OnCompletionListener;
import net.protyposis.android.mediaplayer.MediaPlayer.OnErrorListener;
import net.protyposis.android.mediaplayer.MediaPlayer.OnPreparedListener;
import net.protyposis.android.mediaplayer.UriSource;

public class ExtendedPlayer extends AbstractPlayer
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = ExtendedPlayer.class.getSimpleName();

    //播放器实例对象
    private MediaPlayer mediaPlayer;

    private Context mContext;
    private OnCompletionListener mCompletionListener;
    private OnPreparedListener mPreparedListener;
    private OnBufferingUpdateListener mBufferingUpdateListener;
    private OnErrorListener mErrorListener;

    public ExtendedPlayer(Context context) {
        mContext = context;

        // Any exception during setup is only printed; if construction itself failed, mediaPlayer
        // stays null.
        try {
            mediaPlayer = new MediaPlayer();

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
        // Wraps the PlayerListener in three MediaPlayer listeners, replacing any set earlier
        // through the individual setters below. Each wrapper runs after the state update in the
        // matching callback.
        mPreparedListener = new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                l.onPrepared();
            }
        };

        mCompletionListener = new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                l.onCompletion();
            }
        };

        mErrorListener = new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return l.onError();
            }
        };
    }

    @Override
    public void setBufferListener(final PlayerBufferListener l) {
        // Installs the listener directly on the player in place of this object. As a result,
        // onBufferingUpdate below and mBufferingUpdateListener no longer receive updates.
        mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                l.onBufferUpdate(percent);
            }
        });
    }

    @Override
    public void setSeekCompleteListener(final PlayerSeekCompleteListener l) {
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Reports the position read after the seek through getCurrentPosition, which falls
                // back to curTime outside states 3 to 7.
                l.onSeekComplete(getCurrentPosition());
            }
        });
    }

    /********************** 生命周期 ************************/

    @Override
    public void initialize(String mediaUriString) {
        // Resets first so a player in any state can take a new source; any of the listed
        // exceptions sets the error state (-1).
        try {
            mediaPlayer.reset();
            mPlayerState = 0;
            notifyStateChange(0);

            mediaPlayer.setDataSource(new UriSource(mContext, Uri.parse(mediaUriString)));
            mPlayerState = 1;
            notifyStateChange(1);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
            mPlayerState = -1;
            notifyStateChange(-1);
        }
    }

    @Override
    public void initialize(Context context, Uri mediaUri) {
        try {
            mediaPlayer.reset();
            mPlayerState = 0;
            notifyStateChange(0);

            mediaPlayer.setDataSource(mContext, mediaUri);
            mPlayerState = 1;
            notifyStateChange(1);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            // Here a failure is only printed, so the state stays idle (0) after the reset and
            // prepareAndPlay will refuse to run.
            e.printStackTrace();
        }
    }

    @Override
    public void initialize(Context context, Uri mediaUri, Map<String, String> headers) {
        try {
            mediaPlayer.reset();
            mPlayerState = 0;
            notifyStateChange(0);

            mediaPlayer.setDataSource(mContext, mediaUri, headers);
            mPlayerState = 1;
            notifyStateChange(1);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareAndPlay() {
        // Preparation needs a data source, so only state 1 proceeds. prepareAsync returns at once,
        // and onPrepared later moves the state to 3.
        if (mPlayerState != 1) {
            Log.w(TAG, "data source is not set, cannot prepare.");
            return;
        }
        mediaPlayer.prepareAsync();
        mPlayerState = 2;
        notifyStateChange(2);
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
        mPlayerState = 5;
        notifyStateChange(5);
    }

    @Override
    public void restart() {
        mediaPlayer.start();
        mPlayerState = 4;
        // The speed is reapplied each time playback resumes, so a change made while paused takes
        // effect here.
        changePlayerSpeed();
        notifyStateChange(4);
    }

    @Override
    public void start() {
        mediaPlayer.start();
        mPlayerState = 4;
        changePlayerSpeed();
        notifyStateChange(4);
    }

    @Override
    public void stopPlay() {
        // Pausing and seeking to 0 instead of calling stop keeps the player prepared. The
        // interrupted state (6) can then go straight back to start, as toggle does.
        mediaPlayer.pause();   //调用pause()方法实现停止播放功能
        mediaPlayer.seekTo(0);
        mPlayerState = 6;
        notifyStateChange(6);
    }

    @Override
    public void seekTo(int msec) {
        // Seeking is skipped outside states 3 to 7, where no media is prepared.
        if (mediaPlayer != null && isAlreadyGetPrepared()) {
            mediaPlayer.seekTo(msec);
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
            // stop is called only when prepared media exists, while release runs whenever the
            // player is still present.
            if (isAlreadyGetPrepared()) {
                mediaPlayer.stop();
                mPlayerState = 8;
                notifyStateChange(8);
            }

            mediaPlayer.release();
            mPlayerState = 9;
            notifyStateChange(9);

            // Clearing the field makes a second call a no-op through the null check above.
            mediaPlayer = null;
            mContext = null;
            Log.i(TAG, "the mediaplayer and context are released now.");
        }
    }

    @Override
    public void setPlaySpeed(float speed) {
        // The new speed is stored first. When not playing, it is applied later by start, restart
        // or the automatic start in onPrepared, and the listener is told through onStaticChange
        // instead.
        mPlaySpeed = speed;
        if (isInPlayingBackState()) {
            changePlayerSpeed();
            if (mChangeSpeedListener != null) {
                mChangeSpeedListener.onPlayingChangeSuccess(getPlaySpeed());
            }
        } else {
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
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        mediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public Object getPlayerInstance() {
        return mediaPlayer;
    }

    /********************* get now ********************/
    @Override
    public int getDuration() {
        // Before preparation, and after stop or release, returns the duration field, which stays 0
        // because nothing here assigns it.
        return isAlreadyGetPrepared() ? mediaPlayer.getDuration() : duration;
    }

    @Override
    public int getCurrentPosition() {
        return isAlreadyGetPrepared() ? mediaPlayer.getCurrentPosition() : curTime;
    }
    /********************** 生命周期 ************************/


    /********************* 下面四个回调为通用接口的实现 ********************/

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mBufferingUpdateListener != null) {
            mBufferingUpdateListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The state and notification come before the optional listener, so that listener already
        // sees completed (7).
        mPlayerState = 7;
        notifyStateChange(7);
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPlayerState = -1;
        notifyStateChange(-1);
        // Returns true when no error listener is set; otherwise it returns the listener's answer.
        return mErrorListener == null || mErrorListener.onError(mp, what, extra);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The prepared state (3) is announced and the prepared listener runs before any automatic
        // start, so listeners see 3 then 4.
        mPlayerState = 3;
        notifyStateChange(3);
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared(mp);
        }

        if (mInstantPlay) {
            mp.start();
            mPlayerState = 4;
            changePlayerSpeed();
            notifyStateChange(4);
        }
    }

    /********************** 四个回调接口的setter *****************/

    public void setOnPreparedListener(OnPreparedListener listener) {
        // Replaces the listener installed by setPlayerListener, and that method in turn replaces
        // this one.
        mPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setOnStateChangeListener(OnStateChangeListener l) {
        mStateChangeListener = l;
    }

    public MediaPlayer getMediaPlayer() {return mediaPlayer;}

    private void changePlayerSpeed() {
        // Every caller invokes this with state 4 already set, whenever playback begins or resumes
        // or the speed changes during playback.
        mediaPlayer.setPlaybackSpeed(mPlaySpeed);
    }

}
