/*
 * Event carrying a new float speed together with an int position.
 */
package com.zaldenix.voaseries.event;

public class PlaySpeedChangedEvent {
    public float speed;
    public int position;

    public PlaySpeedChangedEvent(float speed, int position) {
        this.speed = speed;
        this.position = position;
    }
}
