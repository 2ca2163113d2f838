/*
 * Play-mode codes that ListPlayer.onCompletion reads to choose the next item.
 */
package com.zaldenix.play;

public interface ListPlayMode {
    int SINGLE_LOOP = 0;
    int SEQUENCE = 1;
    int RANDOM = 2;
    int SEQUENCE_LOOP = 3;
    int SINGLE = 4;
}
