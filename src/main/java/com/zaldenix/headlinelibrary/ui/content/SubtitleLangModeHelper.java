/*
 * Keeps the language mode of a single-line subtitle view and applies it to the view's subtitles.
 */
package com.zaldenix.headlinelibrary.ui.content;

import com.zaldenix.subtitle.SLGSViewable;

class SubtitleLangModeHelper {

    private final SLGSViewable<ChForeignSubtitle> mView;
    private int mMode = ChForeignSubtitle.Mode.BOTH;

    SubtitleLangModeHelper(SLGSViewable<ChForeignSubtitle> view) {
        mView = view;
    }

    void setSubtitleMode(int mode) {
        mMode = mode;
        if (mView.getSubtitles() != null) {
            for (ChForeignSubtitle subtitle : mView.getSubtitles()) {
                subtitle.setMode(mode);
            }
        }
        mView.updateContentViews();
    }

    int getSubtitleMode() {
        return mMode;
    }
}
