/*
 * Unchecked exception signalling that the player's speed could not be changed, carrying a fixed
 * message.
 */
package com.zaldenix.play;

/**
 * 无法改变播放速度的异常类
 */
public class ChangeSpeedFailException extends RuntimeException {
    public ChangeSpeedFailException() {
        super("Changing player's speed failed because of idiot android roms like MIUI!");
    }
}
