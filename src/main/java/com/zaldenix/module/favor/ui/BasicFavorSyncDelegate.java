/*
 * Lets the host ask whether a favorite sync is running, together with a message to show.
 */
package com.zaldenix.module.favor.ui;

import android.util.Pair;

public interface BasicFavorSyncDelegate {

    /**
     * Check whether module is synchronizing.
     *
     * @return first field means whether favor is synchronizing, second means message shows to
     * about state hint
     */
    Pair<Boolean, String> getSynchronizingState();
}
