/*
 * Callbacks through which a presenter hands loaded VoaDetail lists to the screen, toggles its
 * loading, waiting, subtitle and error views, and shows messages by string or int id.
 */
package com.zaldenix.voaseries.ui.study.av;

import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.VoaDetail;

import java.util.List;

interface AVMvpView extends MvpView {
    void onDetailsLoaded(List<VoaDetail> details);
    void setLoadingImage(boolean visible);
    void setWaitingContainer(boolean visible);
    void setSubtitleView(boolean visible);
    void setErrorView(boolean visible);
    void showMessage(String message);
    void showMessage(int messageId);
}
