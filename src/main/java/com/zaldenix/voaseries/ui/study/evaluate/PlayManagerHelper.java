/*
 * Hands out the shared AudioPlayManager as an IPlayManager after applying the stored loop
 * preference, and lets callers change the loop flag on that same instance.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.ui.common.evaluate.IPlayManager;

class PlayManagerHelper {
    static IPlayManager<Voa> getPlayManager() {
        AudioPlayManager manager = AudioPlayManager.getInstance();
        PreferencesHelper prefHelper = PreferencesHelper.getInstance();
        manager.setOriginalPlayLoop(prefHelper.getEvaluatePlayLoop());
        return manager;
    }

    /**
     * This changes only the live instance; the stored preference is not written here.
     */
    static void setEvaluatePlayLoop(boolean playLoop) {
        AudioPlayManager audioPlayManager = AudioPlayManager.getInstance();
        audioPlayManager.setOriginalPlayLoop(playLoop);
    }
}
