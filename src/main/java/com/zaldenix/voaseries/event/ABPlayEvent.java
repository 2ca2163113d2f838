/*
 * Event holding A and B positions plus a repeat flag.
 */
package com.zaldenix.voaseries.event;

public class ABPlayEvent {
    public int aPosition = -1;
    public int bPosition = -1;
    public boolean isRepeat;

    public ABPlayEvent(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }

    /**
     * False while either position is at its -1 default or B is not after A.
     */
    public boolean checkAB() {
        return bPosition > aPosition && aPosition >= 0;
    }
}
