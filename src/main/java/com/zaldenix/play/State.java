/*
 * Lifecycle codes that Player stores in mPlayerState and passes to notifyStateChange; ERROR is -1,
 * outside the 0 to 9 sequence.
 */
package com.zaldenix.play;

public interface State {
    public static final int IDLE = 0;
    public static final int INITIALIZED = 1;
    public static final int PREPARING = 2;
    public static final int PREPARED = 3;
    public static final int PLAYING = 4;
    public static final int PAUSED = 5;
    public static final int INTERRUPTED = 6;
    public static final int COMPLETED = 7;
    public static final int STOPPED = 8;
    public static final int RELEASED = 9;
    public static final int ERROR = -1;
}
