package com.zaldenix.play;

/**
 * Receives each numeric state code a player announces on transition.
 */
public interface OnStateChangeListener {
    void onStateChange(int stateNow);
}
