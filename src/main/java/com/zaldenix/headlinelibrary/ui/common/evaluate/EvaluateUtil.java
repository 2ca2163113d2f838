/*
 * Stops the original-audio player and the recording player if either is playing or paused, and
 * cancels an evaluation in progress. Each component is checked separately, so idle ones are left
 * untouched.
 */
package com.zaldenix.headlinelibrary.ui.common.evaluate;

import com.zaldenix.headlinelibrary.manager.evaluate.IyuIseManager;

/**
 * 【评测】操作相关
 */
public class EvaluateUtil {

    /**
     * 停止所有任务
     * 包括:1原文在播放暂停状态,录音在播放暂停状态,评测中
     *
     * @param originalPlayer 原文播放
     * @param recordPlayer   录音播放
     * @param iseManager     评测
     */
    public static void stopAllRunningJob(IPlayManager originalPlayer, RecordPlayer recordPlayer, IyuIseManager iseManager) {
        if (originalPlayer.isPlaying() || originalPlayer.isPausing()) {
            originalPlayer.stop();
        }
        if (recordPlayer.isPlaying() || recordPlayer.isPausing()) {
            recordPlayer.stop();
        }
        if (iseManager.isEvaluating()) {
            iseManager.cancelEvaluate();
        }
    }

}
