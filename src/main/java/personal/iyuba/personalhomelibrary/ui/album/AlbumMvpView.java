/*
 * Lists the callbacks the album screen gets from AlbumPresenter: photo-list pages, album operation
 * results, messages, and paging and refresh state.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.AlbumBean;

public interface AlbumMvpView extends MvpView {
    void showMessage(String message);

    void getAlbumList(AlbumBean list);

    void handleAlbumSuccess(int handle);

    void handleAlbumError(int handle);

    void setRecyclerEndless(boolean isEnd);

    void setSwipeRefreshing(boolean isSwipeRefreshing);
}
