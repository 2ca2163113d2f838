/*
 * Plays a rewarded video ad and drives its progress reporting, countdown and play, stop and end
 * broadcasts. setNativeAd and setPlaybackListener must be called before playback. The prepared
 * listener scales the video to the screen, starts it, seeks to the ad's stored position, then
 * begins progress updates. ProgressHandler polls every 100 ms in one of two modes: foreground
 * reads the player's real position, while background advances the ad's stored position by 100 ms
 * per tick without the player. Each tick stores the position, records the played fraction and
 * passes the remaining whole seconds to the listener. Reaching the end, by completion or by the
 * background clock, runs onVideoEnd, which resets the stored position to 0.
 */
package com.youdao.sdk.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.other.VideoEventReceiver;
import com.youdao.sdk.other.VideoPositionStore;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RewardedVideoPlayerView extends VideoPlayView {
    public final String tag = getClass().getSimpleName();
    public PlaybackListener listener;
    public NativeVideoAd nativeAd;
    /**
     * Created lazily by startProgressUpdates; pauseProgressUpdates and onVideoStopped use it
     * without a null check, so they expect progress updates to have started once.
     */
    public ProgressHandler handler;

    public RewardedVideoPlayerView(final Context context) {
        super(context);
    }

    public RewardedVideoPlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardedVideoPlayerView(final Context context, final AttributeSet attrs, final int defStyles) {
        super(context, attrs, defStyles);
    }

    /**
     * Uses the real display size when the context is an Activity on API 17 or higher, and
     * otherwise the size from the resources' display metrics.
     */
    private Point getScreenSize() {
        Point point = new Point();
        if(getContext() instanceof Activity && Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((Activity)getContext()).getWindowManager().getDefaultDisplay().getRealSize(point);
        }else{
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            point.x = metrics.widthPixels;
            point.y = metrics.heightPixels;
        }
        return point;
    }

    public final void reportProgress(boolean isBackground) {
        int end = 0;
        int start = 0;
        // Background mode simulates playback: the stored position advances 100 ms per tick,
        // matching the handler's delay. For example, with a duration of 15000 and a stored
        // position of 14950, start is 15050, which is at least 15000, so the video ends and the
        // activity finishes.
        if(isBackground) {
            end = nativeAd.getVideoDuration();
            start = nativeAd.getVideoPosition()+100;
            if(start >= end) {
                onVideoEnd();
                finishActivity();
                return;
            }
        }else {
            end = getDuration();
            start = this.getCurrentPosition();
        }
        YouDaoLog.d(tag+" position = "+start+" , isBackground = "+isBackground+" , duration = "+end);
        nativeAd.setVideoPosition(start);
        reportPlayPercentage(start, end);
        // The remaining time is rounded up to whole seconds: 4300 ms gives 4 + 1 = 5, while
        // exactly 4000 ms stays 4.
        int remainTime = end - start;
        int remainTimeSeconds = remainTime / 1000;
        if(remainTimeSeconds>=0 && remainTime % 1000 != 0) {
            remainTimeSeconds+=1;
        }
        listener.onRemainingSeconds(remainTimeSeconds);
    }

    public final void finishActivity(){
        ((Activity)getContext()).finish();
    }

    public final void reportPlayPercentage(int start, int end) {
        // Computes the fraction of the video played, formatted to two decimals with US symbols so
        // that parseFloat always sees a dot. For example, 3333 of 10000 is 0.3333, which formats
        // as ".33" and parses to 0.33. A duration of zero or less records 0.
        float percentage = end > 0?Float.parseFloat(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format((float)start / end)):0.0f;
        YouDaoLog.d(tag+" percent = "+percentage);
        nativeAd.recordPlayPercentage(percentage);
    }

    /**
     * Clears pending ticks of either mode before starting the foreground poll, so only one loop
     * runs.
     */
    public final void startProgressUpdates() {
        if( handler == null ) {
            handler = new ProgressHandler(this);
        }

        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(ProgressHandler.MSG_UPDATE_USER);
    }

    /**
     * Switches the poll to background mode, which keeps counting down from the stored position
     * without the player.
     */
    public void pauseProgressUpdates() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(ProgressHandler.MSG_UPDATE_APP);
    }

    public void setPlaybackListener(final PlaybackListener listener) {
        this.listener = listener;

        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                RewardedVideoPlayerView.this.listener.onPlaybackReady();
                // The duration is stored before progress updates start, because background ticks
                // read it from the ad.
                nativeAd.setVideoDuration(getDuration());
                Point point = getScreenSize();
                int maxSide = Math.max(point.x, point.y);
                // Scales the height by the ratio of the screen's longest side to the view width. A
                // 1080x608 view on a 2340x1080 screen gives 608*2340/1080 = 1317, keeping the
                // view's aspect ratio with the long side matching the screen.
                int landSide = getHeight()*maxSide/getWidth();
                setVideoScale(maxSide, landSide);
                start();
                // Seeking to the stored position resumes where a previous session or a background
                // countdown left off.
                seekTo(nativeAd.getVideoPosition());
                setVisibility(VISIBLE);
                startProgressUpdates();
                VideoEventReceiver.broadcast(getContext(), "com.youdao.action.play.start"+nativeAd.getNativeResponse().getVideoKey());
            }
        });

        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                RewardedVideoPlayerView.this.listener.onPlaybackCompleted();
                setVisibility(GONE);
                // An impression is recorded for the finished view before onVideoEnd resets the
                // stored position.
                nativeAd.getNativeResponse().recordImpressionStream(RewardedVideoPlayerView.this);
                onVideoEnd();
            }
        });

        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                VideoEventReceiver.broadcastError(getContext(), "com.youdao.action.video.preload.fail"+nativeAd.getNativeResponse().getVideoKey(), NativeErrorCode.ERROR_VIDEO_PLAY_FAIL.getCode());
                return false;
            }
        });
    }

    public void setNativeAd(final NativeVideoAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public final void stopPlaybackAndTimer() {
        stopPlayback();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Ends the ad: it stops playback and polling, records 100 percent, and clears the saved
     * position in both VideoPositionStore and the ad, so a replay starts at 0.
     */
    public void onVideoEnd() {
        stopPlaybackAndTimer();
        nativeAd.recordPlayPercentage(1f);
        VideoPositionStore.savePosition(nativeAd.getVideoUrl(), 0);
        nativeAd.setVideoPosition(0);
        VideoEventReceiver.broadcast(getContext(), "com.youdao.action.play.end"+nativeAd.getNativeResponse().getVideoKey());
    }

    /**
     * Does nothing while the video is playing or a load is already under way. Otherwise it records
     * the start time as a fraction of the duration (-1 when the duration is 0) and hands loading
     * to the ad's strategy.
     */
    public void loadVideoIfReady() {
        if(isPlaying()) {
            return;
        }
        if(isStartLoad()) {
            return;
        }
        int duration = getDuration();
        float percentage = duration != 0?Float.parseFloat(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format((float)nativeAd.getStartPlayTime() / duration)):-1f;
        nativeAd.setLastPlayedpercentagePoint(percentage);
        nativeAd.getStrategy().loadVideo(nativeAd, this, getContext());
    }

    /**
     * Removes only foreground ticks and saves the current position so the next prepare seeks back
     * to it. Clearing the start-load flag lets loadVideoIfReady load again.
     */
    public void onVideoStopped() {
        handler.removeMessages(ProgressHandler.MSG_UPDATE_USER);
        nativeAd.setLastPlayedpercentagePoint(-1f);
        nativeAd.setVideoPosition(getCurrentPosition());
        setStartLoad(false);
        stopPlayback();
        VideoEventReceiver.broadcast(getContext(), "com.youdao.action.play.stop"+nativeAd.getNativeResponse().getVideoKey());
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling along with playback, so ticks do not keep reporting once the view is gone.
        stopPlaybackAndTimer();
    }

    public interface PlaybackListener {
        void onPlaybackCompleted();
        void onRemainingSeconds(int remainingSeconds);
        void onPlaybackReady();
    }

    /**
     * Static, with only a weak reference to the view, so queued messages do not keep the view
     * alive.
     */
    public static class ProgressHandler extends Handler {
        private static final int MSG_UPDATE_APP = 1001;
        private static final int MSG_UPDATE_USER = 1000;
        public WeakReference<RewardedVideoPlayerView> viewRef;

        public ProgressHandler(final RewardedVideoPlayerView videoView) {
            viewRef = new WeakReference<>(videoView);
        }

        public final void handleProgressUpdates(boolean isBackground) {
            if (viewRef.get() != null) {
                viewRef.get().reportProgress(isBackground);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message type reschedules itself every 100 ms until removeCallbacksAndMessages
            // cancels it.
            switch (msg.what) {
                case MSG_UPDATE_USER:
                    handleProgressUpdates(false);
                    sendEmptyMessageDelayed(MSG_UPDATE_USER, 100);
                    break;
                case MSG_UPDATE_APP:
                    handleProgressUpdates(true);
                    sendEmptyMessageDelayed(MSG_UPDATE_APP, 100);
                    break;
            }
        }
    }

}
