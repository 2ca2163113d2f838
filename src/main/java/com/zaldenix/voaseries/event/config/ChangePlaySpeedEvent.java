/*
 * Carries a new playback speed in a single public float.
 */
package com.zaldenix.voaseries.event.config;

public class ChangePlaySpeedEvent {

    public float newSpeed;

    public ChangePlaySpeedEvent(float newSpeed) {
        this.newSpeed = newSpeed;
    }
}
