/*
 * Generic event carrying one Playable item, typed by the parameter T.
 */
package com.zaldenix.voaseries.event;

import com.zaldenix.play.Playable;

public class PlayItemEvent<T extends Playable> {
    public T item;

    public PlayItemEvent(T item) {
        this.item = item;
    }
}
