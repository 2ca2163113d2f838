/*
 * Callbacks for a PPT presenter: loading and refreshing MbText image lists, their failures, and
 * enabling the refresh control.
 */
package com.zaldenix.imooclib.ui.av;

import com.zaldenix.imooclib.data.model.MbText;

import java.util.List;

interface PPTMvpView extends AVMvpView {
    void onPPTImagesLoaded(List<MbText> images);

    void onPPTLoadFail();

    void onPPTRefreshedSucceed(List<MbText> images);

    void onPPTRefreshFailed();

    void setRefreshEnable(boolean canRefresh);
}
