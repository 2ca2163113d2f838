package com.zaldenix.play;

/**
 * A 'playable' whose url can be refreshed before playing.
 */
public interface Playable {
    String getPlayableUrl(); // once you get this url, the player will play this latest url.
    void refreshPlayableUrl(); // the generate method which should be called before getPlayableUrl()
}
