/*
 * Event that carries the headline to play; RankFragment receives it as a sticky event and reloads
 * its ranking.
 */
package com.zaldenix.headlinelibrary.ui.content.event;

import com.zaldenix.headlinelibrary.data.model.Headline;

/**
 * 播放文章事件
 */

public class PlayHeadlineEvent {
    public Headline headline;
    public PlayHeadlineEvent(Headline headline) {
        this.headline = headline;
    }
}
