/*
 * Wraps Android's MediaPlayer behind the AbstractPlayer contract, keeping a lifecycle code from
 * State in mPlayerState and announcing every change through notifyStateChange. The constructor
 * registers this object as the MediaPlayer's prepared, buffering, completion and error listener.
 * Each framework callback therefore updates the state here first and then forwards to an optional
 * listener field, set either raw through the setOn* methods or wrapped from a PlayerListener. The
 * expected order is an initialize overload, then prepareAndPlay, whose asynchronous preparation
 * ends in onPrepared, then start, pause or seekTo, and finally stopAndRelease. Playback speed is
 * kept in mPlaySpeed and applied by changePlayerSpeed each time playback starts.
 */
package com.zaldenix.play;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public class Player extends AbstractPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener{
    private static final String TAG = Player.class.getSimpleName();
    /**
     * Set to null by stopAndRelease; seekTo and stopAndRelease are the only methods here that
     * check for null before using it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Forward targets for the framework callbacks; each is null until set, and the callbacks skip
     * a null target.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer.OnPreparedListener mPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener;
    private MediaPlayer.OnErrorListener mErrorListener;

    /**
     * If construction throws, the exception is only printed, and the player field can be left
     * null.
     */
    public Player(){
        try{
            mediaPlayer = new MediaPlayer();
            mPlayerState = State.IDLE;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Routing all four callbacks through this object keeps mPlayerState in step with the
            // framework before any outside listener runs.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void setAudioStreamType(int streamtype){
        mediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setPlayerListener(final PlayerListener listener){
        mPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        };

        mCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        };

        mErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError();
            }
        };
    }

    @Override
    public void setBufferListener(final PlayerBufferListener listener){
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferUpdate(percent);
            }
        });
    }

    @Override
    public void setSeekCompleteListener(final PlayerSeekCompleteListener listener){
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // The position is read when the seek finishes, through the prepared check in
                // getCurrentPosition.
                listener.onSeekComplete(getCurrentPosition());
            }
        });
    }

    @Override
    public void initialize(String url){
        try{
            mediaPlayer.reset();
            mPlayerState = State.IDLE;
            notifyStateChange(State.IDLE);
            mediaPlayer.setDataSource(url);
            mPlayerState = State.INITIALIZED;
            notifyStateChange(State.INITIALIZED);
        }catch (IllegalArgumentException| SecurityException |
                IllegalStateException | IOException ex){
            ex.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void initialize(Context context, Uri uri) {
        try{
            mediaPlayer.reset();
            mPlayerState = State.IDLE;
            notifyStateChange(State.IDLE);
            mediaPlayer.setDataSource(context, uri);
            mPlayerState = State.INITIALIZED;
            notifyStateChange(State.INITIALIZED);
        }catch (IllegalArgumentException| SecurityException |
                IllegalStateException | IOException ex){
            ex.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void initialize(Context context, Uri uri, Map<String, String> headers) {
        try{
            mediaPlayer.reset();
            mPlayerState = State.IDLE;
            notifyStateChange(State.IDLE);
            mediaPlayer.setDataSource(context, uri, headers);
            mPlayerState = State.INITIALIZED;
            notifyStateChange(State.INITIALIZED);
        }catch (IllegalArgumentException| SecurityException |
                IllegalStateException | IOException ex){
            ex.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void prepareAndPlay(){
        // Skips preparing after a failed initialize, whose onError call left the state at ERROR.
        if(mPlayerState == State.ERROR){
            return;
        }
        mediaPlayer.prepareAsync();
        mPlayerState = State.PREPARING;
        notifyStateChange(State.PREPARING);
    }

    @Override
    public void pause(){
        mediaPlayer.pause();
        mPlayerState = State.PAUSED;
        notifyStateChange(State.PAUSED);
    }

    @Override
    public void restart(){
        mediaPlayer.start();
        mPlayerState = State.PLAYING;
        // On a failed speed change the speed is reset and reported through onStaticChangeFail;
        // PLAYING is announced only afterwards, so observers see the final speed.
        try {
            changePlayerSpeed();
        }catch (ChangeSpeedFailException cfx){
            resetPlaySpeed();
            if(mChangeSpeedListener != null){
                mChangeSpeedListener.onStaticChangeFail(getPlaySpeed());
            }
        }
        notifyStateChange(State.PLAYING);
    }

    @Override
    public void start() {
        mediaPlayer.start();
        mPlayerState = State.PLAYING;
        // Speed is reapplied on every start, with the same fallback as restart.
        try {
            changePlayerSpeed();
        }catch (ChangeSpeedFailException cfx){
            resetPlaySpeed();
            if(mChangeSpeedListener != null){
                mChangeSpeedListener.onStaticChangeFail(getPlaySpeed());
            }
        }
        notifyStateChange(State.PLAYING);
    }

    @Override
    public void stopPlay(){
        mediaPlayer.pause();
        mediaPlayer.seekTo(0);
        mPlayerState = State.INTERRUPTED;
        notifyStateChange(State.INTERRUPTED);
    }

    @Override
    public void seekTo(int seektime){
        // Seeks before preparation, or after release, are dropped without notice.
        if(mediaPlayer != null && isAlreadyGetPrepared()){
            mediaPlayer.seekTo(seektime);
        }
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        mPlayerState = State.IDLE;
        notifyStateChange(State.IDLE);
    }

    @Override
    public void stopAndRelease() {
        if(mediaPlayer != null){
            if(isAlreadyGetPrepared()){
                mediaPlayer.stop();
                mPlayerState = State.STOPPED;
                notifyStateChange(State.STOPPED);
            }
            mediaPlayer.release();
            mPlayerState = State.RELEASED;
            notifyStateChange(State.RELEASED);
            mediaPlayer = null;
            Log.i(TAG, "the mediaplayer is released now.");
        }
    }

    @Override
    public void setPlaySpeed(float playSpeed) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            mPlaySpeed = playSpeed;
            if(isInPlayingBackState()){
                try{
                    changePlayerSpeed();
                    if(mChangeSpeedListener != null){
                        mChangeSpeedListener.onPlayingChangeSuccess(getPlaySpeed());
                    }
                }catch (ChangeSpeedFailException cfx){
                    // The failure callback receives getPlaySpeed's value after the reset.
                    resetPlaySpeed();
                    if(mChangeSpeedListener != null){
                        mChangeSpeedListener.onPlayingChangeFail(getPlaySpeed());
                    }
                }
            }else {
                if(mChangeSpeedListener != null){
                    mChangeSpeedListener.onStaticChange(getPlaySpeed());
                }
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


    @TargetApi(23)
    public void setPlaybackParams(PlaybackParams params){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isAlreadyGetPrepared()){
            mediaPlayer.setPlaybackParams(params);
        }
    }

    @Override
    public int getDuration() {
        return isAlreadyGetPrepared() ? mediaPlayer.getDuration() : duration;
    }

    @Override
    public int getCurrentPosition() {
        return isAlreadyGetPrepared() ? mediaPlayer.getCurrentPosition() : curTime;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if(mBufferingUpdateListener != null){
            mBufferingUpdateListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayerState = State.COMPLETED;
        notifyStateChange(State.COMPLETED);
        if(mCompletionListener != null){
            mCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPlayerState = State.ERROR;
        notifyStateChange(State.ERROR);
        if(mErrorListener != null){
            return mErrorListener.onError(mp, what, extra);
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPlayerState = State.PREPARED;
        notifyStateChange(State.PREPARED);
        if(mPreparedListener != null){
            mPreparedListener.onPrepared(mp);
        }
        if(mInstantPlay){
            mp.start();
            mPlayerState = State.PLAYING;
            try {
                changePlayerSpeed();
            }catch (ChangeSpeedFailException cfx){
                resetPlaySpeed();
                if(mChangeSpeedListener != null){
                    mChangeSpeedListener.onStaticChangeFail(getPlaySpeed());
                }
            }
            notifyStateChange(State.PLAYING);
        }
    }

    /**
     * The prepared, completion and error setters replace any wrapper from setPlayerListener and
     * are replaced by a later setPlayerListener call.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l){
        this.mPreparedListener = l;
    }

    /**
     * Has no effect once setBufferListener has replaced this object as the MediaPlayer's buffering
     * listener.
     */
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l){
        this.mBufferingUpdateListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l){
        this.mCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l){
        this.mErrorListener = l;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Below API 23 it does nothing and throws nothing; any exception from setPlaybackParams
     * becomes ChangeSpeedFailException, the one type callers handle.
     */
    private void changePlayerSpeed() throws ChangeSpeedFailException {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Fresh params carrying only the speed; the player's current params are not read.
            PlaybackParams params = new PlaybackParams();
            params.setSpeed(mPlaySpeed);
            try{
                mediaPlayer.setPlaybackParams(params);
            }catch (Exception e){
                throw new ChangeSpeedFailException();
            }
        }
    }
}
