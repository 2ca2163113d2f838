/*
 * Carries the adapter's displayed list object and the tapped row's position to EventBus
 * subscribers.
 */
package com.zaldenix.module.dl;

import java.util.List;

public class DLItemEvent {
    public List<BasicDLPart> items;
    public int position;

    public DLItemEvent(List<BasicDLPart> items, int position) {
        this.items = items;
        this.position = position;
    }
}
