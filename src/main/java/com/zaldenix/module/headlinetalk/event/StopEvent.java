/*
 * Event carrying an integer source code; SOURCE lists the codes 1, 2 and 3.
 */
package com.zaldenix.module.headlinetalk.event;

public class StopEvent {

    public interface SOURCE {
        int VIDEO = 1;
        int COMMENT = 2;
        int VOICE = 3;
    }

    public int source;

    public StopEvent(int notStop) {
        this.source = notStop;
    }
}
