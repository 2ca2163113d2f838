/*
 * Event carrying one int type value, set at construction.
 */
package com.zaldenix.voaseries.event;

public class ChangePlayerTypeEvent {
    public int type;

    public ChangePlayerTypeEvent(int type) {
        this.type = type;
    }
}
