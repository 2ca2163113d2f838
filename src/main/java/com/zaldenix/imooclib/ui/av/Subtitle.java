/*
 * Mutable subtitle entry holding a start time and its text, exposed through the Subtitleable
 * getters.
 */
package com.zaldenix.imooclib.ui.av;

import com.zaldenix.subtitle.Subtitleable;

public class Subtitle implements Subtitleable {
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
