/*
 * Halts all three running jobs together. The original-audio player and the recording player are
 * each stopped only if they are playing or paused, and an evaluation is cancelled only while it is
 * in progress.
 */
package com.zaldenix.voaseries.ui.common.evaluate;

import com.zaldenix.voaseries.manager.evaluate.IyuIseManager;

public class EvaluateUtil {

    public static void stopAllRunningJob(IPlayManager playManager, RecordPlayer recordPlayer,
                                         IyuIseManager iyuIseManager) {
        if (playManager.isPlaying() || playManager.isPausing()) {
            playManager.stop();
        }
        if (recordPlayer.isPlaying() || recordPlayer.isPausing()) {
            recordPlayer.stop();
        }
        if (iyuIseManager.isEvaluating()) {
            iyuIseManager.cancelEvaluate();
        }
    }
}
