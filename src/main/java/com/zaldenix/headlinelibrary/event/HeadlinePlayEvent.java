/*
 * Empty marker event whose class alone tells receivers what happened.
 */
package com.zaldenix.headlinelibrary.event;

public class HeadlinePlayEvent {
    public HeadlinePlayEvent() {
    }
}
