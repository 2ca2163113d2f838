/*
 * Marker event with no fields; only its type is meaningful.
 */
package com.zaldenix.voaseries.event;

public class EnterSearchEvent {
}
