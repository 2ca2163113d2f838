/*
 * Single callback, stopOutsidePlay, which takes no arguments and returns nothing.
 */
package com.zaldenix.voaseries.ui.common.evaluate;

public interface OutsidePlayStopper {

    void stopOutsidePlay();
}
