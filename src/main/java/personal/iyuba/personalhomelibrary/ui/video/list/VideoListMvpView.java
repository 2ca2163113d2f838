/*
 * Defines the video list screen's contract: stopping the refresh spinner, receiving non-empty
 * pages, removing a deleted row by position, and showing messages.
 */
package personal.iyuba.personalhomelibrary.ui.video.list;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.VideoData;

public interface VideoListMvpView extends MvpView {

    void setSwipeRefreshing(boolean refreshing);

    void getVideoList(List<VideoData> list);

    void deleteSuccess(int position);

    void showMessage(String message);
}
