/*
 * Callbacks that the album presenter drives: show a message, receive the album list, toggle the
 * swipe spinner and endless scrolling, and report an album operation's success or failure by its
 * handle code.
 */
package personal.iyuba.personalhomelibrary.ui.publish;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.AlbumList;

public interface PVAlbumMvpView extends MvpView {

    void showMessage(String msg);

    void getList(List<AlbumList> albums);

    void setSwipeRefreshing(boolean refreshing);

    void setRecyclerEndless(boolean able);

    void handleAlbumSuccess(int handle, int position);


    /**
     * 处理相册失败
     * @param handle 处理的方式
     */
    void handleAlbumError(int handle);
}
