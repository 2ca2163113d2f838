/*
 * Carries a new list play mode, as an int, in a play-config event.
 */
package com.zaldenix.voaseries.event.config;

public class ChangeListPlayModeEvent extends ChangePlayConfigEvent{

    public int newMode;

    public ChangeListPlayModeEvent(int newMode) {
        this.newMode = newMode;
    }
}
