/*
 * Base for media player wrappers. It keeps the current state as an int code in mPlayerState, along
 * with the playback speed and the instant-play flag, and turns them into query methods and toggle.
 * Subclasses implement the lifecycle methods, set mPlayerState on each transition and call
 * notifyStateChange so the optional listener sees every code. The codes are -1 error, 0 idle, 1
 * initialized, 2 preparing, 3 prepared, 4 playing, 5 paused, 6 interrupted, 7 completed, 8 stopped
 * and 9 released, as getPlayerState spells out. The startToPlay overloads fix the call order:
 * initialize first, then prepareAndPlay.
 */
package com.zaldenix.play;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

/**
 * 封装播放器的类
 */
public abstract class AbstractPlayer {
    private static final float DEFAULT_SPEED = 1.0f;//默认的播放速度是正常速度

    protected float mPlaySpeed = DEFAULT_SPEED;//准备好播放并开始播放的时候需要设置为当前的播放速度

    protected int mPlayerState;//判断当前播放器的播放状态(这个是核心，由它决定是否准备好开始播放)
    /**
     * Fallback values that ExtendedPlayer reports from getDuration and getCurrentPosition outside
     * the prepared states.
     */
    protected int duration = 0;//播放器需要的进度条资料
    protected int curTime = 0;

    protected boolean mInstantPlay = true;//是否自动准备播放

    protected OnStateChangeListener mStateChangeListener;
    protected OnChangeSpeedListener mChangeSpeedListener;

    protected void resetPlaySpeed() {
        mPlaySpeed = DEFAULT_SPEED;
    }

    public void setOnChangeSpeedListener(OnChangeSpeedListener l) {
        mChangeSpeedListener = l;
    }

    /**
     * Does nothing when no listener is set, so subclasses can call it on every transition.
     */
    protected void notifyStateChange(int state) {
        if (mStateChangeListener != null) {
            mStateChangeListener.onStateChange(state);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener l) {
        mStateChangeListener = l;
    }

    /**
     * 是否自动准备播放，默认为true
     *
     * @param value
     */
    public void setInstantPlay(boolean value) {
        mInstantPlay = value;
    }

    public boolean isInstantPlay() {
        return mInstantPlay;
    }

    public abstract void setPlayerListener(PlayerListener listener);

    public abstract void setBufferListener(PlayerBufferListener listener);

    public abstract void setSeekCompleteListener(PlayerSeekCompleteListener listener);

    public abstract void setAudioStreamType(int streamType);

    public abstract void setSurface(Surface surface);

    public abstract void setSurfaceHolder(SurfaceHolder surfaceHolder);

    public abstract void initialize(String mediaUriString);

    public abstract void initialize(Context context, Uri mediaUri);

    public abstract void initialize(Context context, Uri mediaUri, Map<String, String> headers);

    /**
     * 启动准备在后台且立即播放
     */
    public void startToPlay(String mediaUriString) {
        initialize(mediaUriString);
        prepareAndPlay();
    }

    public void startToPlay(Context context, Uri mediaUri) {
        initialize(context, mediaUri);
        prepareAndPlay();
    }

    public void startToPlay(Context context, Uri mediaUri, Map<String, String> headers) {
        initialize(context, mediaUri, headers);
        prepareAndPlay();
    }

    public abstract void prepareAndPlay();

    public abstract void start();

    public abstract void setPlaySpeed(float speed);

    public abstract void pause();

    public abstract void restart();

    /**
     * Paused (5) resumes through restart, and prepared, interrupted or completed (3, 6, 7) go
     * through start. Playing (4) pauses. Any other state, such as idle or preparing, is left
     * alone.
     */
    public void toggle() {
        //有三种状态的切换
        if (isPausing()) {
            restart();
        } else if (isPrepared() || isInterrupted() || isCompleted()) {
            start();
        } else if (isInPlayingBackState()) {
            pause();
        }
    }

    public abstract void stopPlay();

    public abstract void reset();

    public abstract void stopAndRelease();

    public abstract void seekTo(int position);

    public abstract Object getPlayerInstance();

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public float getPlaySpeed() {
        return mPlaySpeed;
    }

    public boolean isError() {
        return mPlayerState == -1;
    }

    public boolean isIdle() {
        return mPlayerState == 0;
    }

    public boolean isInitialized() {
        return mPlayerState == 1;
    }

    public boolean isPreparing() {
        return mPlayerState == 2;
    }

    public boolean isPrepared() {
        return mPlayerState == 3;
    }

    /**
     * Counts preparing (2) and prepared (3) as playing too, unlike isInPlayingBackState, which
     * accepts only 4.
     */
    public boolean isPlaying() {
        return mPlayerState == 4
                || mPlayerState == 2
                || mPlayerState == 3;
    }

    public boolean isPausing() {
        return mPlayerState == 5;
    }

    public synchronized boolean isInPlayingBackState() {
        return mPlayerState == 4;
    }

    public boolean isInterrupted() {
        return mPlayerState == 6;
    }

    public boolean isCompleted() {
        return mPlayerState == 7;
    }

    public boolean isReleased() {
        return mPlayerState == 9;
    }

    /**
     * True for codes 3 to 7: prepared, playing, paused, interrupted and completed, but not stopped
     * (8) or released (9).
     */
    public boolean isAlreadyGetPrepared() {
        return mPlayerState >= 3 && mPlayerState <= 7;
    }

    public int getCurrentState() {
        return mPlayerState;
    }

    public String getPlayerState() {
        switch (mPlayerState) {
            case -1:
                return "error";
            case 0:
                return "idle";
            case 1:
                return "initialized";
            case 2:
                return "preparing";
            case 3:
                return "prepared";
            case 4:
                return "playing";
            case 5:
                return "paused";
            case 6:
                return "interrupted";
            case 7:
                return "completed";
            case 8:
                return "stopped";
            case 9:
                return "released";
            // Codes outside -1 to 9 return the literal text "null".
            default:
                return "null";
        }
    }
}
