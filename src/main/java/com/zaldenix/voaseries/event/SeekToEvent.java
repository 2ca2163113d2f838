/*
 * Event carrying an int progress value, set at construction.
 */
package com.zaldenix.voaseries.event;

public class SeekToEvent {
    public int progress;

    public SeekToEvent(int progress) {
        this.progress = progress;
    }
}
