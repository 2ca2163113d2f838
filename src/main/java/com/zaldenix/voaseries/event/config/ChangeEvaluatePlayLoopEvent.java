/*
 * Carries the new play-loop on/off choice in a single public boolean.
 */
package com.zaldenix.voaseries.event.config;

public class ChangeEvaluatePlayLoopEvent {

    public boolean playLoop;

    public ChangeEvaluatePlayLoopEvent(boolean playLoop) {
        this.playLoop = playLoop;
    }
}
