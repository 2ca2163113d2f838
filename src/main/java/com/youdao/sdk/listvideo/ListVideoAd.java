/*
 * Extends a native video ad with sets of tracking URLs, one per list video event, and fires them
 * when the list video UI reports those events. addPlayTrackers fills the sets from a JSON object
 * keyed by event name. Each record method copies one set into a list and hands it to the inherited
 * recordVideoPlayTracker. Play-percent reports append the played seconds, the stream type and an
 * action to every URL. Boolean guards make each percent report fire at most once per instance, and
 * a click report also blocks later stream end and scroll-pause reports. handleClick plays the
 * video in place or opens the click URL, depending on the renderer and the clicked view.
 */
package com.youdao.sdk.listvideo;

import android.content.Context;
import android.view.View;

import com.youdao.sdk.common.YouDaoBrowser;
import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.ListVideoAdRenderer;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.video.NativeVideoAd;
import com.youdao.sdk.video.YouDaoNativeRenderMgr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class ListVideoAd extends NativeVideoAd {
    /**
     * Values sent as the action parameter of play-percent URLs; see recordVideoplaypercent.
     */
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_SCROLL_PAUSE = "scrollpause";
    public static final String ACTION_END = "end";
    /**
     * JSON keys read by addPlayTrackers, each paired with one tracker set below.
     */
    public static final String VIDEO_PLAY = "play";
    public static final String VIDEO_PAUSE = "pause";
    public static final String VIDEO_REPLAY = "replay";
    public static final String VIDEO_FULLSCREEN = "fullscreen";
    public static final String VIDEO_UNFULLSCREEN = "unfullscreen";
    public static final String VIDEO_PLAYPERCENT = "playpercent";
    public static final String VIDEO_UPSCROLL = "upscroll";
    public static final String VIDEO_DOWNSCROLL = "downscroll";

    /**
     * Only stored and returned through isPlay4G and setPlay4G within this class.
     */
    private boolean isPlay4G = false;

    /**
     * Once-only guards for the percent reports; none is ever reset in this class, so each report
     * fires at most once per instance.
     */
    private boolean isRecordEndPercent;
    private boolean isRecordClickPercent;
    private boolean isRecordPausePercent;
    private boolean isRecordEndPercent_detail;
    private boolean isRecordStopPercent_detail;


    /**
     * Values sent as the stream parameter: 1 for in-stream autoplay, 0 for the large detail
     * player.
     */
    public static final int STREAM_VIDEO = 1;
    public static final int DETAIL_VIDEO = 0;

    /**
     * HashSets, so a URL listed twice under one key is kept once and order is not kept. The sets
     * are public and final, so callers can change their contents but not replace them.
     */
    public final Set<String> videoplayTracker = new HashSet<String>();
    public final Set<String> videopauseTracker = new HashSet<String>();
    public final Set<String> videoreplayTracker = new HashSet<String>();
    public final Set<String> videofullscreenTracker = new HashSet<String>();
    public final Set<String> videounfullscreenTracker = new HashSet<String>();
    public final Set<String> videoupscroll = new HashSet<String>();
    public final Set<String> videodownscroll = new HashSet<String>();
    public final Set<String> videoplaypercent = new HashSet<String>();

    /**
     * init() is called only after both inherited fields are assigned.
     */
    public ListVideoAd(NativeResponse nativeResponse, String clkurl) {
        this.nativeResponse = nativeResponse;
        this.clkUrl = clkurl;
        init();
    }

    @Override
    public void addPlayTrackers(JSONObject jsonObject) {
        super.addPlayTrackers(jsonObject);
        // each tracker list is parsed independently so one failure does not skip the others
        try {
            // A missing key gives null from optJSONArray, and any exception from addTrackers is
            // discarded, so that set is left as it was.
            addTrackers(jsonObject.optJSONArray(VIDEO_PLAY), videoplayTracker);
        } catch (Exception e) {
        }
        try {
            addTrackers(jsonObject.optJSONArray(VIDEO_PAUSE), videopauseTracker);
        } catch (Exception e) {
        }
        try {
            addTrackers(jsonObject.optJSONArray(VIDEO_REPLAY), videoreplayTracker);
        } catch (Exception e) {
        }
        try {
            addTrackers(jsonObject.optJSONArray(VIDEO_FULLSCREEN), videofullscreenTracker);
        } catch (Exception e) {
        }
        try {
            addTrackers(jsonObject.optJSONArray(VIDEO_UNFULLSCREEN), videounfullscreenTracker);
        } catch (Exception e) {
        }
        try {
            addTrackers(jsonObject.optJSONArray(VIDEO_UPSCROLL), videoupscroll);
        } catch (Exception e) {
        }
        try {
            addTrackers(jsonObject.optJSONArray(VIDEO_DOWNSCROLL), videodownscroll);
        } catch (Exception e) {
        }
        try {
            addTrackers(jsonObject.optJSONArray(VIDEO_PLAYPERCENT), videoplaypercent);
        } catch (Exception e) {
        }

    }

    public void handleClick(Context context, NativeResponse nativeResponse, View view) {
        // The response is stored before the early returns, so it is updated even when nothing else
        // happens.
        this.nativeResponse = nativeResponse;
        // Nothing happens when no ad view was registered or when the weak reference's view has
        // been collected.
        if (adViewReferrence == null) {
            return;
        }
        View adView = adViewReferrence.get();
        if (adView == null) {
            return;
        }

        String renderName = nativeResponse.getRenderName();
        // Only responses rendered by ListVideoAdRenderer are handled; any other renderer just logs
        // a warning.
        if (YouDaoNativeRenderMgr.getRenderMgr().getRender(renderName) instanceof ListVideoAdRenderer) {
            if (view instanceof ListMediaView) {
                ((ListMediaView) view).play();
            } else {
                // A click on any view other than a ListMediaView opens the click destination in
                // the SDK browser.
                YouDaoBrowser.open(context, nativeResponse.getClickDestinationUrl(), nativeResponse);
            }
        } else {
            YouDaoLog.w("video not found render,renderName=" + renderName);
        }
    }

    public boolean isPlay4G() {
        return isPlay4G;
    }

    public void setPlay4G(boolean play4G) {
        isPlay4G = play4G;
    }

    /**
     * Reads the stored nativeResponse, not a parameter, so the result follows the response last
     * set by the constructor or handleClick.
     */
    public boolean isVideo(View view) {
        String renderName = nativeResponse.getRenderName();

        if (YouDaoNativeRenderMgr.getRenderMgr().getRender(renderName) instanceof ListVideoAdRenderer) {
            if (view instanceof ListMediaView) {
                return true;
            }
        }
        return false;
    }

    /**
     * 向上滚动上报
     */
    public void recordUpScroll() {
        // A copy of the set is passed, so later changes to the set do not affect this report.
        ArrayList<String> videoTracker = new ArrayList<String>(videoupscroll);
        recordVideoPlayTracker(videoTracker);
    }


    /**
     * 向下滚动上报
     */
    public void recordDownScroll() {
        ArrayList<String> videoTracker = new ArrayList<String>(videodownscroll);
        recordVideoPlayTracker(videoTracker);
    }

    /**
     * 点击全屏按钮
     */
    public void recordFullScreenBtn() {
        ArrayList<String> videoTracker = new ArrayList<String>(videofullscreenTracker);
        recordVideoPlayTracker(videoTracker);
    }

    /**
     * 点击退出全屏按钮
     */
    public void recordUnFullScreenBtn() {
        ArrayList<String> videoTracker = new ArrayList<String>(videounfullscreenTracker);
        recordVideoPlayTracker(videoTracker);
    }

    /**
     * 播放
     */
    public void recordPlayBtn() {
        ArrayList<String> videoTracker = new ArrayList<String>(videoplayTracker);
        recordVideoPlayTracker(videoTracker);
    }

    /**
     * 重播
     */
    public void recordReplayBtn() {
        ArrayList<String> videoTracker = new ArrayList<String>(videoreplayTracker);
        recordVideoPlayTracker(videoTracker);
    }

    /**
     * 暂停按钮
     */
    public void recordPauseBtn() {
        ArrayList<String> videoTracker = new ArrayList<String>(videopauseTracker);
        recordVideoPlayTracker(videoTracker);
    }


    /**
     * 点击上报播放比例
     */
    public void recordVideoClkplaypercent(Context context, int diff) {
        // Fires at most once. The flag is set after reporting, and the end and scroll-pause
        // reports check it.
        if (isRecordClickPercent) {
            return;
        }
        recordVideoplaypercent(context, diff, STREAM_VIDEO, ACTION_CLICK);
        isRecordClickPercent = true;
    }

    /**
     * 播放完成上报播放比例（视频完成播放上报）非点击情况
     */
    public void recordVideoEndplaypercent(Context context, int diff) {
        // Skipped once a click report or an earlier end report was made. The flag is set before
        // reporting.
        if (isRecordClickPercent || isRecordEndPercent) {
            return;
        }
        isRecordEndPercent = true;
        recordVideoplaypercent(context, diff, STREAM_VIDEO, ACTION_END);
    }

    /**
     * 播放完成上报播放比例（大图视频完成播放上报）
     */
    public void recordVideoEndplaypercent_detail(Context context, int diff) {
        // Detail end fires once and also blocks a later detail close report.
        if (isRecordEndPercent_detail) {
            return;
        }
        isRecordEndPercent_detail = true;
        recordVideoplaypercent(context, diff, DETAIL_VIDEO, ACTION_END);
    }


    /**
     * 滑动暂停上报播放时间
     */
    public void recordVideoPauseplaypercent(Context context, int diff) {
        // Skipped after a click report or an earlier scroll-pause report.
        if (isRecordClickPercent || isRecordPausePercent) {
            return;
        }
        isRecordPausePercent = true;
        recordVideoplaypercent(context, diff, STREAM_VIDEO, ACTION_SCROLL_PAUSE);
    }

    /**
     * 大图中点击关闭时，上报视频关闭，需要上报播放时间
     */
    public void recordVideoStopplaypercent_detail(Context context, int diff) {
        // Skipped if the detail video already reported its end, so a finished video does not also
        // report a close.
        if (isRecordEndPercent_detail || isRecordStopPercent_detail) {
            return;
        }
        isRecordStopPercent_detail = true;
        recordVideoplaypercent(context, diff, DETAIL_VIDEO, ACTION_CLOSE);
    }


    /**
     * 上报播放时间
     *
     * @param video   视频类型：0-大图播放；1-流内自动播放
     * @param action  动作：click-点击,scrollpause-滑动暂停，end-播放自动完成,close-退出
     */
    public void recordVideoplaypercent(Context context, final int t, int video, String action) {

        ArrayList<String> videoTracker = new ArrayList<String>(videoplaypercent);
        // With no percent URLs nothing is sent, yet the caller's guard flag is still set, so the
        // event is not retried.
        if (videoTracker.size() == 0) {
            return;
        }

        ArrayList<String> resultTrackers = new ArrayList<String>();
        try {
            for (String videoTker : videoTracker) {
                // t is in milliseconds and integer-divided. For example, t=12345, stream 1 and
                // action click append "&t=12&stream=1&action=click" to each URL.
                String resultTracker = videoTker + "&t=" + (t / 1000) + "&stream=" + video + "&action=" + action;
                resultTrackers.add(resultTracker);
            }
        } catch (Exception e) {
            // On an exception, the URLs built so far are still reported below.
            YouDaoLog.d("Failed to report ClickTracker to server", e);
        }
        recordVideoPlayTracker(resultTrackers);
    }

}
