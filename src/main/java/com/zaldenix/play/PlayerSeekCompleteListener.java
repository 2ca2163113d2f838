/*
 * Callback that receives the playback position once a seek finishes.
 */
package com.zaldenix.play;

public interface PlayerSeekCompleteListener {
    void onSeekComplete(int curTime);
}
