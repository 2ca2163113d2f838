/*
 * Event carrying an int position value, set at construction.
 */
package com.zaldenix.voaseries.event;

public class SeekedEvent {
    public int position;

    public SeekedEvent(int position) {
        this.position = position;
    }
}
