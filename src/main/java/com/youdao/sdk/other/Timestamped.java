/*
 * Pairs a value with its wrap-time SystemClock uptime millis; timestamp is writable.
 */
package com.youdao.sdk.other;

import android.os.SystemClock;

public class Timestamped<T> {
    public final T value;
    public long timestamp;

    public Timestamped(final T value) {
        this.value = value;
        this.timestamp = SystemClock.uptimeMillis();
    }
}
