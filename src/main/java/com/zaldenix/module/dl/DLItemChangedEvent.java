/*
 * Empty marker event, posted when the download screen closes after deletions.
 */
package com.zaldenix.module.dl;

public class DLItemChangedEvent {
}
