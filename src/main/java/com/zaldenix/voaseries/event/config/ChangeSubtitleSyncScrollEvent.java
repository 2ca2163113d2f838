/*
 * Carries whether subtitles should scroll in sync, as a play-config event.
 */
package com.zaldenix.voaseries.event.config;

public class ChangeSubtitleSyncScrollEvent extends ChangePlayConfigEvent {

    public boolean isSyncScroll;

    public ChangeSubtitleSyncScrollEvent(boolean isSyncScroll) {
        this.isSyncScroll = isSyncScroll;
    }
}
