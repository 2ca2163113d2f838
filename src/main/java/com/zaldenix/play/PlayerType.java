/*
 * Integer codes that select a player implementation, numbered 0 to 2.
 */
package com.zaldenix.play;

public interface PlayerType {
    /**
     * 使用系统自带的播放器。
     */
    public static int MEDIA_PLAYER = 0;
    public static int MEDIA_PLAYER_EXTENDED = 1;
    public static int MEDIA_PLAYER_IJK = 2;
}
