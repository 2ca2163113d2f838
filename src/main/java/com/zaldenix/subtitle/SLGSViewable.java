/*
 * Contract shared by the single-line subtitle views: load a list, sync by index or time, refresh,
 * and reset.
 */
package com.zaldenix.subtitle;

import java.util.List;

public interface SLGSViewable<S extends Subtitleable> {
    void setSubtitles(List<S> subtitles);

    List<S> getSubtitles();

    int getCurrentParagraph();

    void updateContentViews();

    void syncParagraph(int paragraph);

    void syncProgress(long time);

    void reset();
}
