/*
 * Event carrying one int mode value, set at construction.
 */
package com.zaldenix.voaseries.event;

public class ChangeLongPressModeEvent {
    public int mode;

    public ChangeLongPressModeEvent(int mode) {
        this.mode = mode;
    }
}
