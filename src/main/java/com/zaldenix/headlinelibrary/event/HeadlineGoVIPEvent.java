/*
 * Field-less marker event; receivers act on its type alone.
 */
package com.zaldenix.headlinelibrary.event;

public class HeadlineGoVIPEvent {
    public HeadlineGoVIPEvent() {
    }
}
