/*
 * Drives a single IJKPlayer through a list of Playable items, registering itself as the player's
 * listener so that preparation, completion and error events steer list navigation. It keeps the
 * playlist, the current index (-1 when nothing is selected) and a retry counter. On completion the
 * play mode picks the next index; in hold-play mode a switch only resets the player, moves the
 * index and fires the switch callback, otherwise playItem starts the new item. Errors are absorbed
 * up to RETRY_MAX times before the retry-fail callback fires, and a successful preparation resets
 * the count.
 */
package com.zaldenix.voaseries.service.music;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.zaldenix.play.IJKPlayer;
import com.zaldenix.play.ListPlayMode;
import com.zaldenix.play.OnChangeSpeedListener;
import com.zaldenix.play.OnStateChangeListener;
import com.zaldenix.play.Playable;
import com.zaldenix.play.PlayerBufferListener;
import com.zaldenix.play.PlayerListener;
import com.zaldenix.play.PlayerSeekCompleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import timber.log.Timber;

public class ListIJKPlayer<T extends Playable> implements PlayerListener {
    // 切换条目时只重置播放器，不自动播放
    private boolean mHoldPlay = false;

    /**
     * -1 means no item is selected; getCurrentItem returns null for it, while playCurrentItem
     * expects a valid index.
     */
    private int mCurrentListPosition = -1;
    private List<T> mPlaylist;

    // 出错时重试播放的次数
    private static final int RETRY_MAX = 3;
    /**
     * Counts errors since the last successful preparation; onPrepared resets it, and SINGLE_LOOP
     * uses a nonzero value to prepare again instead of restarting.
     */
    private int mRetryCount;
    // 播放模式：0 单曲循环，1 顺序，2 随机，3 列表循环，4 单曲
    private int mPlayMode = ListPlayMode.SEQUENCE;

    // 播放器
    private IJKPlayer mPlayer;

    // 回调函数
    private OnPlayItemSwitchCallback mPlayItemSwitchCB;
    private OnPlayCompleteCallback mPlayCompleteCB;
    private OnRetryFailCallback mRetryFailCB;


    public ListIJKPlayer() {
        this(new ArrayList<>());
    }


    public ListIJKPlayer(List<T> playlist) {
        // The list is kept by reference, so later changes the caller makes to it are seen by
        // navigation.
        this.mPlaylist = playlist;
        this.mRetryCount = 0;

        // Initialize player etc.
        mPlayer = new IJKPlayer();
        mPlayer.setPlayerListener(this);
    }

    public void setHoldPlay(boolean value) {
        mHoldPlay = value;
    }

    public boolean getHoldPlay() {
        return mHoldPlay;
    }


    public void setOnPlaySwitchCallback(OnPlayItemSwitchCallback cb) {
        this.mPlayItemSwitchCB = cb;
    }


    public void setOnPlayCompleteCallback(OnPlayCompleteCallback cb) {
        this.mPlayCompleteCB = cb;
    }


    public void setOnRetryFailCallback(OnRetryFailCallback cb) {
        this.mRetryFailCB = cb;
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


    public void setPlayList(List<T> list) {
        this.mPlaylist = list;
        // Only the list and index change; the player keeps whatever it was playing.
        this.mCurrentListPosition = -1; // 表示当前播放列表内没有正在播放的条目
    }


    public IJKPlayer realPlayer() {
        return mPlayer;
    }


    public List<T> getPlayList() {
        return mPlaylist;
    }


    public T getCurrentItem() {
        // The range check covers the -1 default and any stale index, such as one set through
        // setCurrentListPosition.
        if (mPlaylist == null ||
                mCurrentListPosition < 0 ||
                mCurrentListPosition > mPlaylist.size() - 1) {
            return null;
        } else {
            return mPlaylist.get(mCurrentListPosition);
        }
    }


    public int getCurrentListPosition() {
        return mCurrentListPosition;
    }


    /**
     * 设置当前播放条目的位置。用于一些非播放的，需要更换条目时使用。
     */
    public void setCurrentListPosition(int position) {
        // Not range-checked and no switch callback fires; an out-of-range value makes
        // getCurrentItem return null and playCurrentItem throw from List.get.
        this.mCurrentListPosition = position;
    }


    public void setPlayMode(int mode) {
        this.mPlayMode = mode;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public String getPlayModeName() {
        switch (mPlayMode) {
            case ListPlayMode.SEQUENCE:
                return "sequence";

            case ListPlayMode.SINGLE_LOOP:
                return "single loop";

            case ListPlayMode.SEQUENCE_LOOP:
                return "sequence loop";

            case ListPlayMode.SINGLE:
                return "single";

            case ListPlayMode.RANDOM:
                return "random";

            default:
                // Unknown modes yield the literal text "null", not a null reference.
                return "null";
        }
    }


    public void playCurrentItem() {
        // refreshPlayableUrl runs before getPlayableUrl, so the player receives the URL as updated
        // by the item.
        mPlaylist.get(mCurrentListPosition).refreshPlayableUrl();
        mPlayer.startToPlay(mPlaylist.get(mCurrentListPosition).getPlayableUrl());
    }


    public void playItem(int position) {
        // 切换
        if (mCurrentListPosition != position) {
            mCurrentListPosition = position;

            if (mPlayItemSwitchCB != null) {
                mPlayItemSwitchCB.call();
            }
        }

        Timber.i("Playing list item in position : %s", position);

        mPlaylist.get(position).refreshPlayableUrl();
        mPlayer.startToPlay(mPlaylist.get(position).getPlayableUrl());
    }


    /**
     * Does nothing at the first position or with no selection; in hold-play mode the player is
     * reset before the index moves, so the old item stops and nothing new starts.
     */
    public void playPriorOne() {
        if (mHoldPlay) {
            if (mCurrentListPosition > 0) {
                reset();
                mCurrentListPosition--;

                if (mPlayItemSwitchCB != null) {
                    mPlayItemSwitchCB.call();
                }
            }
        } else {
            if (mCurrentListPosition > 0) {
                int position = mCurrentListPosition - 1;
                playItem(position);
            }
        }
    }


    /**
     * Example: after setPlayList the index is -1, so on a three-item list this moves to 0; on an
     * empty list size()-1 is -1 and nothing happens.
     */
    public void playNextOne() {
        if (mHoldPlay) {
            if (mCurrentListPosition < mPlaylist.size() - 1) {
                reset();
                mCurrentListPosition++;

                if (mPlayItemSwitchCB != null) {
                    mPlayItemSwitchCB.call();
                }
            }
        } else {
            if (mCurrentListPosition < mPlaylist.size() - 1) {
                int position = mCurrentListPosition + 1;
                playItem(position);
            }
        }
    }


    @Override
    public void onPrepared() {
        // 准备成功，重置次数
        mRetryCount = 0;
    }


    @Override
    public void onCompletion() {
        switch (mPlayMode) {
            case ListPlayMode.SEQUENCE: // 顺序
                // Also true when the index is past the end; the complete callback fires and
                // playback stops advancing.
                if (mCurrentListPosition >= mPlaylist.size() - 1) {
                    if (mPlayCompleteCB != null) {
                        mPlayCompleteCB.call();
                    }
                } else {
                    if (mHoldPlay) {
                        reset();
                        mCurrentListPosition++;

                        if (mPlayItemSwitchCB != null) {
                            mPlayItemSwitchCB.call();
                        }
                    } else {
                        playItem(mCurrentListPosition + 1);
                    }
                }
                break;

            case ListPlayMode.SEQUENCE_LOOP: // 列表循环
                // Wraps from the last item back to 0, e.g. index 2 on a three-item list goes to 0.
                if (mCurrentListPosition >= mPlaylist.size() - 1) {
                    if (mHoldPlay) {
                        reset();
                        mCurrentListPosition = 0;

                        if (mPlayItemSwitchCB != null) {
                            mPlayItemSwitchCB.call();
                        }
                    } else {
                        playItem(0);
                    }
                } else {
                    if (mHoldPlay) {
                        reset();
                        mCurrentListPosition++;

                        if (mPlayItemSwitchCB != null) {
                            mPlayItemSwitchCB.call();
                        }
                    } else {
                        playItem(mCurrentListPosition + 1);
                    }
                }

                break;

            case ListPlayMode.SINGLE: // 单曲
                // SINGLE never advances; it only reports completion.
                if (mPlayCompleteCB != null) {
                    mPlayCompleteCB.call();
                }
                break;

            case ListPlayMode.RANDOM: // 随机
                // Seeded with the current time on each completion; the pick may equal the current
                // index, in which case playItem fires no switch callback. nextInt needs a
                // non-empty playlist or it throws IllegalArgumentException.
                Random r = new Random(System.currentTimeMillis());
                if (mHoldPlay) {
                    reset();
                    mCurrentListPosition = r.nextInt(mPlaylist.size());

                    if (mPlayItemSwitchCB != null) {
                        mPlayItemSwitchCB.call();
                    }
                } else {
                    playItem(r.nextInt(mPlaylist.size()));
                }
                break;

            case ListPlayMode.SINGLE_LOOP: // 单曲循环
                // With no errors since the last preparation the prepared player is restarted in
                // place, but only if instant play is on; after errors the item is prepared again
                // through playItem.
                if (mRetryCount == 0) {
                    // 如果是想立刻播放的话，进行播放。
                    if (mPlayer.isInstantPlay()) {
                        // Replay immediately prepared player.
                        mPlayer.start();
                    }
                } else {
                    playItem(mCurrentListPosition);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onError() {
        // Example with RETRY_MAX 3: the first three errors since the last preparation raise the
        // count and return false; the fourth calls the retry-fail callback and returns true.
        if (mRetryCount < RETRY_MAX) {
            mRetryCount++;
            return false;
        } else {
            if (mRetryFailCB != null) {
                mRetryFailCB.call();
            }
            return true;
        }
    }

    public interface OnPlayItemSwitchCallback {
        void call();
    }


    public interface OnPlayCompleteCallback {
        void call();
    }


    public interface OnRetryFailCallback {

        void call();
    }

    // ==== Delegate functions below:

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


    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    public void setPlaySpeed(float speed) {
        mPlayer.setPlaySpeed(speed);
    }

    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        mPlayer.setSurfaceHolder(holder);
    }

    public void setInstantPlay(boolean value) {
        mPlayer.setInstantPlay(value);
    }

    public boolean isInstantPlay() {
        return mPlayer.isInstantPlay();
    }
}
