/*
 * Callback through which setBufferListener passes buffering progress as a percentage.
 */
package com.zaldenix.play;

public interface PlayerBufferListener {
    void onBufferUpdate(int percent);
}
