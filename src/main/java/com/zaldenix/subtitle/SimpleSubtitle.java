/*
 * Plain holder of one subtitle's start time in milliseconds and its text, with public fields that
 * are set directly.
 */
package com.zaldenix.subtitle;

public class SimpleSubtitle implements Subtitleable {
    public long startTime;
    public String content;

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public String getContent() {
        return content;
    }
}
