/*
 * The scale of the video ad controls: their dp sizes are multiplied by it.
 */
package com.youdao.sdk.video;

public class MediaView {
    public static float scale = 1f;
}
