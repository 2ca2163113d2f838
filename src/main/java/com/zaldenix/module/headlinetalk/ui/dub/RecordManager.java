/*
 * Runs an evaluation through the shared IyuIseManager and drives it with a 100 ms tick. The tick
 * reports elapsed time and stops the evaluation once a maximum duration is reached. evaluate
 * resets the counter, clears earlier ticks and starts both the engine and the tick chain; cancel
 * stops the ticks and cancels an evaluation that is still running.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import android.os.Handler;
import android.os.Message;

import com.zaldenix.headlinelibrary.manager.evaluate.IyuIseManager;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.module.user.IyuUserManager;

class RecordManager {
    /**
     * Adds a progress callback to the engine's listener; the tick feeds it the elapsed
     * milliseconds.
     */
    public interface OnEvaluateListener extends IyuIseManager.OnEvaluateListener {

        void onEvaluateProgress(long pro);

    }

    private Handler mHandler;
    private OnEvaluateListener mListener;
    private long maxDuration;
    private long current;
    private final IyuIseManager mIseManager;

    public RecordManager() {
        // The handler is created without a Looper, so it binds to the constructing thread's looper
        // and the ticks run there. Example: with maxDuration 350, the ticks at 100, 200 and 300
        // report progress, and the tick at 400 stops the evaluation and ends the chain.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                current += 100;
                if(current >= maxDuration) {
                    mIseManager.stopEvaluating();
                } else {
                    if(mListener != null) {
                        mListener.onEvaluateProgress(current);
                    }
                    mHandler.sendEmptyMessageDelayed(0,100);
                }
                return true;
            }
        });
        mIseManager = IyuIseManager.getInstance();
    }
    public void evaluate(ReadEvaluateItem rei, long maxDuration, OnEvaluateListener listener) {
        this.current = 0;
        this.maxDuration = maxDuration;
        mListener = listener;
        mIseManager.setEvaluateListener(listener);
        // Clearing pending ticks first keeps a single tick chain, even when evaluate is called
        // again during a run.
        mHandler.removeCallbacksAndMessages(null);

        int uid = IyuUserManager.getInstance().getUserId();
        mIseManager.startEvaluate(rei,uid);
        mHandler.sendEmptyMessageDelayed(0,100);
    }

    public boolean isEvaluating() {
        return mIseManager.isEvaluating();
    }

    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
        if(mIseManager.isEvaluating()) {
            mIseManager.cancelEvaluate();
        }
    }

}
