/*
 * Event carrying a progress value and the max it is measured against.
 */
package com.zaldenix.voaseries.event;

public class MusicProgressEvent {
    public int progress;
    public int max;

    public MusicProgressEvent(int progress, int max) {
        this.progress = progress;
        this.max = max;
    }
}
