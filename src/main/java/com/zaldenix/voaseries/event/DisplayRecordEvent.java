/*
 * Event holding a show flag and an int endFlag value.
 */
package com.zaldenix.voaseries.event;

public class DisplayRecordEvent {
    public boolean isShow;
    public int endFlag;

    public DisplayRecordEvent(boolean isShow, int endFlag) {
        this.isShow = isShow;
        this.endFlag = endFlag;
    }
}
