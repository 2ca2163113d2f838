/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.zaldenix.module.headlinetalk.event;

public class PauseEvent {
    public PauseEvent() {
    }
}
