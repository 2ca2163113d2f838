/*
 * Marker event with no data; the favorite fragment posts it when it is destroyed after a change.
 */
package com.zaldenix.module.favor.event;

/**
 * if favor has been changed, send this to notify UI
 */
public class FavorItemChangedEvent {

    public FavorItemChangedEvent() {

    }
}
