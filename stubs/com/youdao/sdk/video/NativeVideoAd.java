/*
 * Stand-in for the Youdao ad SDK's video ad: the video of an ad response (its "videourl",
 * "coverimage" and "landscape" extras), where playback stands, how it is loaded, and the video
 * trackers that its events fire. None is served here.
 */
package com.youdao.sdk.video;

import android.view.View;

import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.other.DefaultVideoStrategy;
import com.youdao.sdk.other.TrackingHitter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Gets the video's address, cover and orientation from the response's extras. It sorts the URLs in
 * the "videotrackers" JSON into one set per event, skipping empty and duplicate ones. Each record
 * call sends its set through TrackingHitter. Error and completion URLs get "error=..." or
 * "uid=..." appended, after "&" if the URL already has a "?" and after "?" otherwise.
 * recordPlayPercentage only stores the value. Duration, position and start time are plain fields
 * that callers set.
 */
public class NativeVideoAd {
    protected NativeResponse nativeResponse;
    protected String clkUrl;
    protected WeakReference<View> adViewReferrence;

    private String videoUrl;
    private String coverImageUrl;
    private boolean landscape;
    private int videoDuration;
    private int videoPosition;
    private long startPlayTime;
    private float lastPlayedPercentagePoint = -1f;
    private final VideoStrategy strategy = new DefaultVideoStrategy();
    private final Set<String> muteTrackers = new HashSet<>();
    private final Set<String> unmuteTrackers = new HashSet<>();
    private final Set<String> closeTrackers = new HashSet<>();
    private final Set<String> preloadTrackers = new HashSet<>();
    private final Set<String> errorTrackers = new HashSet<>();
    private final Set<String> completeTrackers = new HashSet<>();

    protected NativeVideoAd() {
    }

    public NativeVideoAd(NativeResponse nativeResponse, String clkUrl) {
        this.nativeResponse = nativeResponse;
        this.clkUrl = clkUrl;
        init();
    }

    /** Reads the video's fields from the response's extras. */
    public void init() {
        if (nativeResponse == null) {
            return;
        }
        Object url = nativeResponse.getExtra("videourl");
        Object cover = nativeResponse.getExtra("coverimage");
        videoUrl = url == null ? null : url.toString();
        coverImageUrl = cover == null ? null : cover.toString();
        landscape = "1".equals(String.valueOf(nativeResponse.getExtra("landscape")));
        Object trackers = nativeResponse.getExtra("videotrackers");
        if (trackers instanceof JSONObject) {
            addPlayTrackers((JSONObject) trackers);
        }
    }

    public void addPlayTrackers(JSONObject json) {
        addTrackers(json.optJSONArray("mute"), muteTrackers);
        addTrackers(json.optJSONArray("unmute"), unmuteTrackers);
        addTrackers(json.optJSONArray("close"), closeTrackers);
        addTrackers(json.optJSONArray("preload"), preloadTrackers);
        addTrackers(json.optJSONArray("error"), errorTrackers);
        addTrackers(json.optJSONArray("complete"), completeTrackers);
    }

    public void addTrackers(JSONArray array, Set<String> trackers) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            String url = array.optString(i, null);
            if (url != null && !url.isEmpty()) {
                trackers.add(url);
            }
        }
    }

    public void recordVideoPlayTracker(ArrayList<String> urls) {
        TrackingHitter.fireTrackingUrls(urls);
    }

    private void fire(Set<String> trackers, String suffix) {
        ArrayList<String> urls = new ArrayList<>();
        for (String url : trackers) {
            urls.add(suffix == null ? url : url + (url.contains("?") ? "&" : "?") + suffix);
        }
        recordVideoPlayTracker(urls);
    }

    public void recordMute() { fire(muteTrackers, null); }
    public void recordUnmute() { fire(unmuteTrackers, null); }
    public void recordVideoclose() { fire(closeTrackers, null); }
    public void recordpreLoadSuccess() { fire(preloadTrackers, null); }
    public void recordError(String error) { fire(errorTrackers, "error=" + error); }
    public void recordVideoPlayCallBack(String userId) { fire(completeTrackers, "uid=" + userId); }
    public void recordPlayPercentage(float percentage) { lastPlayedPercentagePoint = percentage; }

    public NativeResponse getNativeResponse() { return nativeResponse; }
    public String getVideoUrl() { return videoUrl; }
    public String getCoverImageUrl() { return coverImageUrl; }
    public boolean isLandscape() { return landscape; }
    public VideoStrategy getStrategy() { return strategy; }
    public int getVideoDuration() { return videoDuration; }
    public void setVideoDuration(int duration) { videoDuration = duration; }
    public int getVideoPosition() { return videoPosition; }
    public void setVideoPosition(int position) { videoPosition = position; }
    public long getStartPlayTime() { return startPlayTime; }
    public void setStartPlayTime(long time) { startPlayTime = time; }
    public void setLastPlayedpercentagePoint(float point) { lastPlayedPercentagePoint = point; }
}
