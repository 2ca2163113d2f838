/*
 * Event carrying a word string paired with an int voaId.
 */
package com.zaldenix.voaseries.event;

public class SelectWordEvent {
    public String word;
    public int voaId;

    public SelectWordEvent(String word, int voaId) {
        this.word = word;
        this.voaId = voaId;
    }
}
