/*
 * Extends ListRecyclerView so that an OnEndlessListener is called each time its
 * OnVerticalScrollListener reports a scroll to the bottom, but only while the endless flag is on.
 * The flag starts off, so callers must call setEndless(true) and set a listener before any load
 * requests arrive.
 */
package com.zaldenix.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;

public class EndlessListRecyclerView extends ListRecyclerView{
    private boolean mIsEndless = false;
    private OnEndlessListener mEListener;

    private OnVerticalScrollListener mVSListener = new OnVerticalScrollListener() {
        @Override
        public void onScrolledToBottom() {
            // Both conditions are read at scroll time, so turning the flag or listener on or off
            // takes effect at the next bottom reach.
            if(mEListener!=null && EndlessListRecyclerView.this.mIsEndless){
                mEListener.onEndless();
            }
        }
    };

    public EndlessListRecyclerView(Context context) {
        super(context);
        addOnScrollListener(mVSListener);
    }

    public EndlessListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(mVSListener);
    }

    public EndlessListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(mVSListener);
    }

    public void setEndless(boolean value){
        this.mIsEndless = value;
    }
    public boolean getEndless(){
        return mIsEndless;
    }

    public void setOnEndlessListener(OnEndlessListener l){
        mEListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every constructor has already added this listener, so removing it first stops it being
        // registered twice, which would fire onEndless twice per bottom reach.
        removeOnScrollListener(mVSListener);
        addOnScrollListener(mVSListener);
    }

    public interface OnEndlessListener{
        void onEndless();
    }
}
