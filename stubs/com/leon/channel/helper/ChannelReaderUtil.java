/*
 * Stand-in for the APK channel reader (the channel is written into a release APK's signing block).
 * This build carries no channel, so it reads none and callers use their default channel.
 */
package com.leon.channel.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
