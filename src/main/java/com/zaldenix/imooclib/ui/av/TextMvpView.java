/*
 * View callbacks for loading and refreshing subtitles, their failures, and enabling the refresh
 * control.
 */
package com.zaldenix.imooclib.ui.av;

import java.util.List;

interface TextMvpView extends AVMvpView {
    void onSubtitleLoadFail();

    void onSubtitleLoaded(List<Subtitle> subtitles);

    void setRefreshEnable(boolean canRefresh);

    void onSubtitleRefreshFail();

    void onSubtitleRefreshSucceed(List<Subtitle> subtitles);
}
