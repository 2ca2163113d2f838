/*
 * Event whose constructor sets only duration; videoWidth, videoHeight and voaId stay 0 until
 * assigned.
 */
package com.zaldenix.voaseries.event;

public class StreamPreparedEvent {
    public int videoWidth;
    public int videoHeight;
    public int duration;
    public int voaId;

    public StreamPreparedEvent(int duration) {
        this.duration = duration;
    }
}
