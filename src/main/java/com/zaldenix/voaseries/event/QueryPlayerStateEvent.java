/*
 * Query event carrying up to three callbacks: one for state, position, index and speed, one for
 * duration, and one for an id. Only mCb can come from the constructor, mStateQueriedCB has a
 * setter, and mqidcb must be assigned directly; any of them may be null.
 */
package com.zaldenix.voaseries.event;

public class QueryPlayerStateEvent {
    public interface StateQueryCallback {
        void call(int stateInt, int position, int index, float speed);
    }

    public interface OnStateQueriedCallback {
        void call(int duration);
    }

    public interface QueryIdCallback{
        void call(int id);
    }

    public QueryPlayerStateEvent() {

    }

    public QueryPlayerStateEvent(StateQueryCallback cb) {
        mCb = cb;
    }

    public void setOnStateQueriedCallback(OnStateQueriedCallback cb) {
        mStateQueriedCB = cb;
    }

    public StateQueryCallback mCb;
    public OnStateQueriedCallback mStateQueriedCB;
    public QueryIdCallback mqidcb;
}
