/*
 * Controls playback of a sentence's original audio; the adapter disables it before replaying a
 * recording and enables it before each original play.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;

interface IOriginalPlay {

    void play(ReadEvaluateItem item);

    void playCurrent();

    void restart();

    void pause();

    void stop();

    void setEnable(boolean enable);

    boolean isEnable();

    boolean isPlaying();

    boolean isPausing();

    boolean isStopping();

}
