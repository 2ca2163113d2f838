/*
 * Controls sentence playback without holding a player itself. It posts EventBus events (an A-B
 * range, pause, restart and stop) for a player elsewhere, and simulates progress with a Handler
 * tick every 100 ms that reports elapsed time to one listener. One shared instance keeps the
 * state, elapsed time and duration between calls. play should come before the other controls,
 * because doPlayItemAction sets the duration that the ticks count toward.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

import android.os.Handler;
import android.os.Message;

import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.ABPlayEvent;
import com.zaldenix.voaseries.event.PauseEvent;
import com.zaldenix.voaseries.event.QueryStreamLengthEvent;
import com.zaldenix.voaseries.event.RestartEvent;
import com.zaldenix.voaseries.event.StopEvent;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.ui.common.evaluate.IPlayManager;
import com.zaldenix.voaseries.ui.common.evaluate.OriginalPlaybackListener;

import org.greenrobot.eventbus.EventBus;

class VoaPlayManager implements IPlayManager<Voa> {

    private static VoaPlayManager instance = new VoaPlayManager();

    private OriginalPlaybackListener mListener;

    /**
     * durTime is set for each item. curTime advances 100 ms per tick and is kept across a pause,
     * so a resume continues from the same point.
     */
    private long durTime;
    private long curTime;

    public static VoaPlayManager getInstance() {
        return instance;
    }

    private VoaPlayManager() {

    }

    @Override
    public void init(Voa media) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void setOriginalPlaybackListener(OriginalPlaybackListener listener) {
        mListener = listener;
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 1 is the only tick. In loop mode, curTime wraps to 0 once it passes durTime
            // and playback never stops on its own: with a 2500 ms duration, the tick that reaches
            // 2600 reports 0. Otherwise, with 2500 ms the 25th tick reaches 2500, which is not
            // below it, so StopEvent is posted, the state becomes STOPPED and the listener is
            // told.
            switch (msg.what) {
                case 1:
                    if (mOriginalPlayLoop) {
                        curTime += 100L;
                        if (curTime > durTime) {
                            curTime = 0L;
                        }
                        if (mListener != null) {
                            mListener.onProgress((int) curTime);
                        }
                        handler.sendEmptyMessageDelayed(1, 100L);
                    } else {
                        curTime += 100L;
                        if (mListener != null) {
                            mListener.onProgress((int) curTime);
                        }
                        if (curTime < durTime) {
                            handler.sendEmptyMessageDelayed(1, 100L);
                        } else {
                            EventBus.getDefault().post(new StopEvent());
                            mState = PlayState.STOPPED;
                            curTime = 0L;
                            if (mListener != null) {
                                mListener.onStop();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Read on every tick, so changing it during playback switches between wrapping and stopping at
     * the next tick. The player only receives the value with the next ABPlayEvent.
     */
    private boolean mOriginalPlayLoop;

    /**
     * Starts as IDLE and no method sets it back, so isIdle is true only before the first play.
     */
    private int mState = PlayState.IDLE;

    public void setOriginalPlayLoop(boolean mOriginalPlayLoop) {
        this.mOriginalPlayLoop = mOriginalPlayLoop;
    }

    public void play(final ReadEvaluateItem item) {
        curTime = 0;
        // query the stream length and use it as the end time
        if (item.isPlayToTheEnd()) {
            QueryStreamLengthEvent.OnResultCallback cb = new QueryStreamLengthEvent.OnResultCallback() {
                @Override
                public void call(int length) {
                    item.endTime = length;
                    doPlayItemAction(item);
                }
            };
            QueryStreamLengthEvent event = new QueryStreamLengthEvent();
            event.setResultCallback(cb);
            EventBus.getDefault().post(event);
        } else {
            doPlayItemAction(item);
        }
    }

    private void doPlayItemAction(ReadEvaluateItem item) {
        durTime = item.getDuration();
        ABPlayEvent event = new ABPlayEvent(mOriginalPlayLoop);
        event.aPosition = (int) item.startTime;
        event.bPosition = (int) item.endTime;
        EventBus.getDefault().post(event);
        mState = PlayState.PLAYING;
        // Clearing pending ticks first keeps only one tick chain running; two chains would advance
        // curTime by 200 ms every 100 ms.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 100L);
        if (mListener != null) {
            mListener.onStart((int) durTime);
        }
    }

    @Override
    public void pause() {
        // Removing the pending ticks freezes curTime at its current value until resume.
        handler.removeMessages(1);
        EventBus.getDefault().post(new PauseEvent());
        mState = PlayState.PAUSING;
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    public void resume() {
        EventBus.getDefault().post(new RestartEvent());
        mState = PlayState.PLAYING;
        // The first tick after a resume runs at once instead of after 100 ms, so curTime advances
        // 100 ms immediately.
        handler.sendEmptyMessage(1);
        if (mListener != null) {
            mListener.onResume();
        }
    }

    @Override
    public void stop() {
        handler.removeMessages(1);
        // Unlike pause, stop resets curTime to 0, so the next progress starts from the beginning.
        curTime = 0L;
        EventBus.getDefault().post(new StopEvent());
        mState = PlayState.STOPPED;
        if (mListener != null) {
            mListener.onStop();
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isIdle() {
        return mState == PlayState.IDLE;
    }

    @Override
    public boolean isPreparing() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return mState == PlayState.PLAYING;
    }

    @Override
    public boolean isPausing() {
        return mState == PlayState.PAUSING;
    }

    @Override
    public boolean isStopped() {
        return mState == PlayState.STOPPED;
    }

    @Override
    public boolean isError() {
        return false;
    }

    private interface PlayState {
        int IDLE = 0;
        int PLAYING = 1;
        int PAUSING = 2;
        int STOPPED = 3;
    }

}
