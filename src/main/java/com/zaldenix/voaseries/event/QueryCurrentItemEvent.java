/*
 * Query event whose callback lets the receiver hand back a Playable item. The callback stays null
 * if it is never set.
 */
package com.zaldenix.voaseries.event;

import com.zaldenix.play.Playable;

public class QueryCurrentItemEvent<T extends Playable> {

    public OnQueryResultCallback<T> cb;

    public void setOnQueryResultCallback(OnQueryResultCallback<T> cb) {
        this.cb = cb;
    }

    public interface OnQueryResultCallback<T extends Playable> {
        void call(T item);
    }
}
