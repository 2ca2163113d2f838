/*
 * Callbacks VideoHomePresenter uses to hand video pages, messages, follow results and spinner
 * state to its screen.
 */
package personal.iyuba.personalhomelibrary.ui.video.videoHome;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.VideoData;

public interface VideoHomeMvpView extends MvpView {

    void getVideoList(List<VideoData> info);

    void showMessage(String message);

    void showMessage(int resId);

    void onFollowSuccess(int credit, int userId, int followId);

    void onUnFollowSuccess(int userId, int followId);

    void setSwipeRefreshing(boolean refreshing);

}
