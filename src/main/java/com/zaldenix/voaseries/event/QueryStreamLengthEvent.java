/*
 * Query event whose one callback receives an int length; mcb stays null until setResultCallback
 * runs.
 */
package com.zaldenix.voaseries.event;

public class QueryStreamLengthEvent {
    public void setResultCallback(OnResultCallback cb) {
        mcb = cb;
    }

    public interface OnResultCallback {
        void call(int length);
    }

    public OnResultCallback mcb;
}
