/*
 * An object with the time (uptime clock) it was wrapped: ImpressionTracker measures how long an
 * ad has been visible from it.
 */
package com.zaldenix.sdk.nativeads;

import android.os.SystemClock;

class ObjectWrapper<T> {
    final T instance;
    final long createdTimestamp;

    ObjectWrapper(T instance) {
        this.instance = instance;
        this.createdTimestamp = SystemClock.uptimeMillis();
    }
}
