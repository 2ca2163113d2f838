/*
 * View callbacks that receive parsed subtitles or a subtitle load failure.
 */
package com.zaldenix.imooclib.ui.av;

import java.util.List;

public interface VideoMvpView extends AVMvpView {
    void onSubtitleLoaded(List<Subtitle> subtitles);
    void onSubtitleLoadFail();
}
