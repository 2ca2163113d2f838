/*
 * Event carrying a single int percent, set at construction.
 */
package com.zaldenix.voaseries.event;

public class BufferingUpdateEvent {
    public int percent;

    public BufferingUpdateEvent(int percent) {
        this.percent = percent;
    }
}
