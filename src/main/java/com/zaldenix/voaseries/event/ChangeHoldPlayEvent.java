/*
 * Event wrapping one boolean value, set at construction.
 */
package com.zaldenix.voaseries.event;

public class ChangeHoldPlayEvent {
    public boolean value;

    public ChangeHoldPlayEvent(boolean value) {
        this.value = value;
    }
}
