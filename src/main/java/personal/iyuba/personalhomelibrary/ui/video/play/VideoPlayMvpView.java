/*
 * Callbacks through which the presenter hands a fetched feed or a user-facing message to the
 * attached fragment.
 */
package personal.iyuba.personalhomelibrary.ui.video.play;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.FeedInfo;

/**
 * 视频播放界面
 */
public interface VideoPlayMvpView extends MvpView {
    void getFeedInfo(FeedInfo feedInfo);
    void showMessage(String msg);
}
