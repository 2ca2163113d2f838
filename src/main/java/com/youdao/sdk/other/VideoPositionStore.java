/*
 * Keeps the last playback position per video URL in a static in-memory map keyed by a fixed prefix
 * plus DeviceUtils.sha1Hex of the URL; saving again for the same URL overwrites the earlier
 * position.
 */
package com.youdao.sdk.other;

import java.util.HashMap;
import java.util.Map;

public class VideoPositionStore {

    public static Map<String, Integer> positions = new HashMap<String, Integer>();

    public static String positionKey(String url) {
        return "video_pos_" + DeviceUtils.sha1Hex(url);
    }

    public static void savePosition(String url, int currentPosition) {
        String key = positionKey(url);
        positions.put(key, currentPosition);
    }

}
