/*
 * Playback contract for original audio. init takes implementation-specific source data of type T,
 * play starts a given read item, and the is-methods expose the player's current state.
 */
package com.zaldenix.voaseries.ui.common.evaluate;

import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;

public interface IPlayManager<T> {

    void init(T object);

    void destroy();

    void setOriginalPlaybackListener(OriginalPlaybackListener listener);

    void play(ReadEvaluateItem item);

    void pause();

    void resume();

    void stop();

    void reset();

    boolean isIdle();

    boolean isPreparing();

    boolean isPlaying();

    boolean isPausing();

    boolean isStopped();
    
    boolean isError();
}
