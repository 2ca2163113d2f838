/*
 * Event carrying a list of Playable items and the index that was played. The list reference is
 * stored as passed, without a copy.
 */
package com.zaldenix.voaseries.event;

import com.zaldenix.play.Playable;

import java.util.List;

public class PlayOneInListEvent<T extends Playable> {
    public List<T> currentList;
    public int playedPosition;

    public PlayOneInListEvent(List<T> list, int position) {
        currentList = list;
        playedPosition = position;
    }
}
