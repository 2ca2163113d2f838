/*
 * Query event carrying two optional no-argument callbacks. Either field may stay null, so the
 * receiver must check before calling it.
 */
package com.zaldenix.voaseries.event;

public class QueryBackStageFlagEvent {

    public OnlyBSCallback mBSCB;
    public NonBSCallback mNBSCB;

    public void setOnlyBSCallback(OnlyBSCallback cb) {
        mBSCB = cb;
    }

    public void setNonBSCallback(NonBSCallback cb) {
        mNBSCB = cb;
    }

    public interface OnlyBSCallback {
        void call();
    }
    public interface NonBSCallback {
        void call();
    }
}
