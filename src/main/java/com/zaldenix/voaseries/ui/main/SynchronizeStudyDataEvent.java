/*
 * Event object carrying one user id in a public int field.
 */
package com.zaldenix.voaseries.ui.main;

public class SynchronizeStudyDataEvent {

    public int uid;

    public SynchronizeStudyDataEvent(int uid) {
        this.uid = uid;
    }
}
