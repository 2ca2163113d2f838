/*
 * Event carrying one id string, assigned by the constructor.
 */
package com.zaldenix.headlinelibrary.event;

public class HeadlineStudiedEvent {
    public String id;

    public HeadlineStudiedEvent(String id) {
        this.id = id;
    }
}
