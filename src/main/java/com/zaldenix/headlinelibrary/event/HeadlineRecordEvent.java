/*
 * Marker event with no data; only its type matters.
 */
package com.zaldenix.headlinelibrary.event;

public class HeadlineRecordEvent {
    public HeadlineRecordEvent() {

    }
}
