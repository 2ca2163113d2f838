/*
 * Callbacks the presenter uses to push the album list, refresh state, messages and edit results
 * into the screen. An edit result carries the operation code that was sent.
 */
package personal.iyuba.personalhomelibrary.ui.album.albumList;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.AlbumList;

public interface AlbumListMvpView extends MvpView {

    void showMessage(String msg);

    void getList(List<AlbumList> list);

    void setSwipeRefreshing(boolean isRefreshing);

    void setRecyclerEndless(boolean isEndless);

    void handleAlbumSuccess(int handle, int position);

    void handleAlbumError(int handle);
}
