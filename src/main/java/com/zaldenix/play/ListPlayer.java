/*
 * Plays a list of Playable items through one AbstractPlayer, chosen by a type code at
 * construction, and registers itself as that player's PlayerListener. playItem refreshes an item's
 * URL and hands it to startToPlay. When the player reports completion, onCompletion picks the next
 * position from the play mode. onError counts up to three retries; in single-loop mode a
 * completion after an error replays the same item, and onPrepared clears the count. The remaining
 * methods forward directly to the wrapped player.
 */
package com.zaldenix.play;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ListPlayer<T extends Playable> implements PlayerListener {

    private final static String TAG = ListPlayer.class.getSimpleName();

    /**
     * Built once in the constructor and never replaced, so the player type is fixed for this
     * instance.
     */
    private AbstractPlayer mPlayer;
    private int mPlayerType;
    private List<T> mPlaylist;
    /**
     * Counts consecutive errors since the last successful prepare.
     */
    private int mRetryCount;
    private static final int RETRY_MAX = 3;
    /**
     * A value of -1 means no item is selected; getCurrentItem then returns null.
     */
    private int mCurrentListPosition = -1;
    private int mPlayMode = ListPlayMode.SEQUENCE;

    /**
     * Fired by playItem only when the position actually changes.
     */
    public interface OnPlayItemSwitchCallback {
        void call();
    }
    public interface OnPlayCompleteCallback {
        void call();
    }
    public interface OnRetryFailCallback {
        void call();
    }

    private OnPlayItemSwitchCallback mPlayItemSwitchCB;
    private OnPlayCompleteCallback mPlayCompleteCB;
    private OnRetryFailCallback mRetryFailCB;

    public ListPlayer(Context context, List<T> l, int type) {
        // The list is stored as given. The listener is registered before any item can play.
        mPlaylist = l;
        mRetryCount = 0;
        mPlayerType = type;

        mPlayer = buildPlayer(context, type);
        mPlayer.setPlayerListener(this);
    }

    public ListPlayer(Context context, int type) {
        this(context, new ArrayList<T>(), type);
    }

    public ListPlayer(Context context) {
        // Type 0 builds a plain Player.
        this(context, new ArrayList<T>(), 0);
    }

    public ListPlayer(Context context, List<T> l) {
        this(context, l, 0);
    }

    // 1: extended player, 2: ijk player, otherwise the normal player
    private AbstractPlayer buildPlayer(Context context, int type) {
        AbstractPlayer player;
        switch (type) {
            case 0:
                player = new Player();
                break;
            case 1:
                player = new ExtendedPlayer(context);
                break;
            case 2:
                player = new IJKPlayer();
                break;
            // Unknown codes build the same Player as code 0.
            default:
                player = new Player();
                break;
        }
        return player;
    }

    public void setOnPlaySwitchCallback(OnPlayItemSwitchCallback callback) {
        mPlayItemSwitchCB = callback;
    }

    public void setOnPlayCompleteCallback(OnPlayCompleteCallback callback) {
        mPlayCompleteCB = callback;
    }

    public void setOnRetryFailCallback(OnRetryFailCallback callback) {
        mRetryFailCB = callback;
    }

    public void setOnChangeSpeedListener(OnChangeSpeedListener l) {
        mPlayer.setOnChangeSpeedListener(l);
    }

    public void setOnStateChangeListener(OnStateChangeListener l) {
        mPlayer.setOnStateChangeListener(l);
    }

    public void setOnBufferingUpdateListener(PlayerBufferListener l) {
        mPlayer.setBufferListener(l);
    }

    public void setOnSeekCompleteListener(PlayerSeekCompleteListener l) {
        mPlayer.setSeekCompleteListener(l);
    }

    public void setPlayList(List<T> l) {
        mPlaylist = l;
        mCurrentListPosition = -1; // -1 is illegal value.
    }

    public List<T> getPlayList() {
        return mPlaylist;
    }

    public T getCurrentItem() {
        // Bounds check. For example, position 3 on a list of 3 items returns null, as does -1.
        if (mPlaylist != null && mCurrentListPosition >= 0
                && mCurrentListPosition <= mPlaylist.size() - 1) {
            return mPlaylist.get(mCurrentListPosition);
        }
        else {
            return null;
        }
    }

    public int getCurrentListPosition() {
        return mCurrentListPosition;
    }

    public void setCurrentListPosition(int pos) {
        // No bounds check and no switch callback. This only moves the point that playPriorOne and
        // playNextOne step from.
        mCurrentListPosition = pos;
    }

    public void setPlayMode(int mode) {
        mPlayMode = mode;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public int getPlayerType() {
        return mPlayerType;
    }

    public String getPlayModeName() {
        // Modes outside ListPlayMode give the literal text "null".
        String str = "null";
        switch (mPlayMode) {
            case ListPlayMode.SINGLE_LOOP:
                str = "single loop";
                break;
            case ListPlayMode.SEQUENCE:
                str = "sequence";
                break;
            case ListPlayMode.RANDOM:
                str = "random";
                break;
            case ListPlayMode.SEQUENCE_LOOP:
                str = "sequence loop";
                break;
            case ListPlayMode.SINGLE:
                str = "single";
                break;
        }
        return str;
    }

    public void playItem(int pos) {
        // Replaying the current position, as retries and single loop do, does not fire the switch
        // callback.
        if (mCurrentListPosition != pos) {
            mCurrentListPosition = pos;
            if (mPlayItemSwitchCB != null) mPlayItemSwitchCB.call();
        }

        Log.i(TAG, "Playing list item in position : " + pos);
        // The URL is refreshed before it is read, as Playable requires. pos must lie within the
        // list, otherwise List.get throws.
        mPlaylist.get(pos).refreshPlayableUrl();
        mPlayer.startToPlay(mPlaylist.get(pos).getPlayableUrl());
    }

    public void playPriorOne() {
        // Does nothing at the first item or when nothing is selected (-1).
        if (mCurrentListPosition > 0) {
            playItem(mCurrentListPosition - 1);
        }
    }

    public void playNextOne() {
        // For example, on a list of 3 items, position -1 plays item 0, and position 2 does
        // nothing.
        if (mCurrentListPosition < mPlaylist.size() - 1) {
            playItem(mCurrentListPosition + 1);
        }
    }

    @Override
    public void onPrepared() {
        // A successful prepare clears the error count, so the next failure gets the full three
        // retries.
        mRetryCount = 0;
    }

    @Override
    public void onCompletion() {
        switch (mPlayMode) {
            case ListPlayMode.SINGLE_LOOP:
                // A count of 0 means a real end of track. The engine is restarted directly, and
                // only when instant play is on; otherwise playback stays completed.
                if (mRetryCount == 0) {
                    if (mPlayer.isInstantPlay()) {
                        mPlayer.start();
                    }
                }
                else {
                    // 重试往复。
                    playItem(mCurrentListPosition);
                }
                break;
            case ListPlayMode.SINGLE:
                // No advance; only the completion callback runs.
                if (mPlayCompleteCB != null) {
                    mPlayCompleteCB.call();
                }
                break;
            case ListPlayMode.RANDOM:
                // Seeded by the clock and may pick the current item again. An empty list makes
                // nextInt throw.
                Random r = new Random(System.currentTimeMillis());
                playItem(r.nextInt(mPlaylist.size()));
                break;
            case ListPlayMode.SEQUENCE:
                // For example, on a list of 3 items, position 1 plays item 2, and position 2 runs
                // the completion callback.
                if (mCurrentListPosition < mPlaylist.size() - 1) {
                    playItem(mCurrentListPosition + 1);
                }
                else {
                    if (mPlayCompleteCB != null) {
                        mPlayCompleteCB.call();
                    }
                }
                break;
            case ListPlayMode.SEQUENCE_LOOP:
                // For example, on a list of 3 items, position 2 wraps around to item 0.
                if (mCurrentListPosition < mPlaylist.size() - 1) {
                    playItem(mCurrentListPosition + 1);
                }
                else {
                    playItem(0);
                }
                break;
        }
    }

    @Override
    public boolean onError() {
        // Returns false on the first three errors (count becomes 1, 2, 3). For MediaPlayer-style
        // engines an unhandled error is followed by completion, which feeds the single-loop retry.
        // The fourth error runs the fail callback and returns true.
        if (mRetryCount < RETRY_MAX) {
            mRetryCount++;
            return false;
        }
        else {
            if (mRetryFailCB != null) mRetryFailCB.call();
            return true;
        }
    }

    /**
     * From here on, each method delegates unchanged to the wrapped player.
     */
    public float getPlaySpeed() {
        return mPlayer.getPlaySpeed();
    }

    public String getPlayerState() {
        return mPlayer.getPlayerState();
    }

    public int getCurrentState() {
        return mPlayer.getCurrentState();
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public boolean isError() {
        return mPlayer.isError();
    }

    public boolean isIdle() {
        return mPlayer.isIdle();
    }

    public boolean isInitialized() {
        return mPlayer.isInitialized();
    }

    public boolean isPreparing() {
        return mPlayer.isPreparing();
    }

    public boolean isPrepared() {
        return mPlayer.isPrepared();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public boolean isPausing() {
        return mPlayer.isPausing();
    }

    public boolean isInPlayingBackState() {
        return mPlayer.isInPlayingBackState();
    }

    public boolean isInterrupted() {
        return mPlayer.isInterrupted();
    }

    public boolean isCompleted() {
        return mPlayer.isCompleted();
    }

    public boolean isReleased() {
        return mPlayer.isReleased();
    }

    public boolean isAlreadyGetPrepared() {
        return mPlayer.isAlreadyGetPrepared();
    }

    public void toggle() {
        mPlayer.toggle();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void restart() {
        mPlayer.restart();
    }

    public void start() {
        mPlayer.start();
    }

    public void stopPlay() {
        mPlayer.stopPlay();
    }

    public void reset() {
        mPlayer.reset();
    }

    public void stopAndRelease() {
        mPlayer.stopAndRelease();
    }

    public void seekTo(int millSeconds) {
        mPlayer.seekTo(millSeconds);
    }

    public void setPlaySpeed(float speed) {
        mPlayer.setPlaySpeed(speed);
    }

    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    public void setSurfaceHolder(SurfaceHolder sh) {
        mPlayer.setSurfaceHolder(sh);
    }

    public void setInstantPlay(boolean instant) {
        mPlayer.setInstantPlay(instant);
    }

    public boolean isInstantPlay() {
        return mPlayer.isInstantPlay();
    }

}
