/*
 * Carries the live list and tapped position; FavorAdapter posts it on an item tap.
 */
package com.zaldenix.module.favor.event;

import com.zaldenix.module.favor.data.model.BasicFavorPart;

import java.util.List;

public class FavorItemEvent {

    public List<BasicFavorPart> items;
    public int position;

    public FavorItemEvent(List<BasicFavorPart> items, int position) {
        this.items = items;
        this.position = position;
    }
}
