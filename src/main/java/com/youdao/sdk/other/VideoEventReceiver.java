/*
 * Turns local broadcasts about one video ad's preload and playback into calls on that video's
 * event listener and into tracking records. Each action name is a fixed prefix plus the ad key, so
 * a receiver built for one key ignores events of other ads, and the static broadcast helpers let
 * other classes send those actions. A receiver gets nothing until register is called, and
 * unregister clears the stored context so a second call does nothing.
 */
package com.youdao.sdk.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.video.YouDaoVideo;

public class VideoEventReceiver extends BroadcastReceiver {
    public YouDaoVideo.YouDaoVideoEventListener listener;
    public IntentFilter filter;
    public Context context;
    public YouDaoVideo video;
    public String adKey;


    public VideoEventReceiver(YouDaoVideo video, String adKey) {
        this.video = video;
        this.adKey = adKey;
        filter = createIntentFilter();
    }

    /**
     * Sends through the application context's local broadcast manager, so events stay inside the
     * app process.
     */
    public static void broadcast(Context context, String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        manager.sendBroadcast(intent);
    }

    /**
     * Adds the code as the error extra that onReceive reads for preload failures.
     */
    public static void broadcastError(Context context, String action, int error) {
        Intent intent = new Intent(action);
        intent.putExtra("error", error);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        manager.sendBroadcast(intent);
    }

    /**
     * With no video it returns the current filter unchanged, which is still null when called from
     * the constructor; otherwise the filter is built once and reused.
     */
    public IntentFilter createIntentFilter() {
        if (video == null)
            return filter;
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction("com.youdao.action.video.ready" + adKey);
            filter.addAction("com.youdao.action.video.preload.fail" + adKey);
            filter.addAction("com.youdao.action.play.start" + adKey);
            filter.addAction("com.youdao.action.play.stop" + adKey);
            filter.addAction("com.youdao.action.play.end" + adKey);
            filter.addAction("com.youdao.action.video.close" + adKey);
        }
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Events are dropped while the video or its ad is missing, and the listener is read fresh
        // on each event so one set later is still used.
        if (video == null || video.getVideoAd() == null)
            return;

        listener = video.getmYouDaoVideoEventListener();

        if (listener == null) {
            return;
        }
        String action = intent.getAction();
        if (("com.youdao.action.video.ready" + adKey).equals(action)) {
            // The ready callback and the preload success record fire only once per video, guarded
            // by the video's flag.
            if (!video.isHasonReadyalled()) {
                listener.onReady(video.getVideoAd());
                video.getVideoAd().getNativeVideoAd().recordpreLoadSuccess();
                video.setHasonReadyalled(true);
            }
        } else if (("com.youdao.action.video.preload.fail" + adKey).equals(action)) {
            // A missing extra reads as 1001, which falls to the default case: the error is
            // recorded but the listener is not told, as happens for a preload-fail broadcast sent
            // without an error code.
            int error = intent.getIntExtra("error", 1001);
            video.getVideoAd().getNativeVideoAd().recordError(error + "");
            switch (error) {
                case -1300:
                    listener.onError(video.getVideoAd(), NativeErrorCode.ERROR_VIDEO_URL_NULL);
                    break;
                case -1301:
                    // missing end card is not reported to the listener
                    break;
                case -1302:
                    listener.onError(video.getVideoAd(), NativeErrorCode.ERROR_VIDEO_DOWNLOAD_FAIL);
                    break;
                case -1303:
                    listener.onError(video.getVideoAd(), NativeErrorCode.ERROR_VIDEO_PLAY_FAIL);
                    break;
                default:
                    break;
            }
        } else if (("com.youdao.action.play.start" + adKey).equals(action)) {
            // Stamps the start time on the ad before notifying the listener.
            video.getVideoAd().getNativeVideoAd().setStartPlayTime(System.currentTimeMillis());
            listener.onPlayStart(video.getVideoAd());
        } else if (("com.youdao.action.play.stop" + adKey).equals(action)) {
            video.getVideoAd().getNativeVideoAd().recordVideoclose();
            listener.onPlayStop(video.getVideoAd());
        } else if (("com.youdao.action.play.end" + adKey).equals(action)) {
            // Play end is recorded only once per ad; the flag is set before the record call.
            if (!video.getVideoAd().ismRecordedPlayEnd()) {
                video.getVideoAd().setmRecordedPlayEnd(true);
                String userId = video.getUserId();
                try {
                    // The recorded user id is encrypted, base64 encoded and URI encoded; if a step
                    // throws, the value reached so far is recorded, while the listener always
                    // receives the plain user id.
                    userId = UrlEncryptor.base64Encode(UrlEncryptor.desEncrypt("KEY_HERE", userId));
                    userId = Uri.encode(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                video.getVideoAd().getNativeVideoAd().recordVideoPlayCallBack(userId);
                listener.onPlayEnd(video.getVideoAd(), video.getUserId());
            }
        } else if (("com.youdao.action.video.close" + adKey).equals(action)) {
            listener.onClosed(video.getVideoAd());
        }
    }

    /**
     * Keeps the context so unregister uses the same manager; the filter comes from the
     * constructor.
     */
    public void register(Context context) {
        this.context = context;
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(this, filter);
    }

    /**
     * Before register, or on a second call, context is null and nothing happens.
     */
    public void unregister() {
        if (context != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.unregisterReceiver(this);
            context = null;
        }
    }
}
