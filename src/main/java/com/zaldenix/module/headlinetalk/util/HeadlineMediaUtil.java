/*
 * Builds per-headline download tags from the headline's type and id, derives a voice URL and an
 * extension from a sound URL, and picks a video URL by type.
 */
package com.zaldenix.module.headlinetalk.util;

import android.util.Pair;

import com.zaldenix.headlinelibrary.data.model.Headline;

// 媒体文件下载所需要的内容
public class HeadlineMediaUtil {

    // 语音所用的下载标签
    public static String getSoundDownloadTag(Headline headline) {
        return "talk_sound_" + headline.type + "_" + headline.id;
    }

    // 背景音乐所用的下载标签
    public static String getNoVoiceBGMDownloadTag(Headline headline) {
        return "talk_audio_" + headline.type + "_" + headline.id;
    }

    // 视频所用的下载标签
    public static String getVideoDownloadTag(Headline headline) {
        return "talk_video_" + headline.type + "_" + headline.id;
    }

    /**
     * Splits at the last dot, so "a/b.mp3" gives ("a/b_s.mp3", ".mp3"). The second element is only
     * the extension with its dot. A string with no dot makes lastIndexOf return -1, and substring
     * then throws.
     */
    public static Pair<String, String> parseSoundUrl(String sound) {
        int pointPos = sound.lastIndexOf('.');
        String url = sound.substring(0, pointPos);
        String suffix = sound.substring(pointPos);
        String soundUrl = url + "_s" + suffix;
        String bgmUrl = suffix;
        return Pair.create(soundUrl, bgmUrl);
    }

    public static String getVideoUrl(String type, String id) {
        if (type.equals("bbcwordvideo")) {
            return "http://video.media.example/minutes/" + id + ".mp4";
        } else {
            return "http://video.media.example/voa/" + id + ".mp4";
        }
    }
}
