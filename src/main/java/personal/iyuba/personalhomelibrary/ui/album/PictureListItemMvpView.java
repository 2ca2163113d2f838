/*
 * Callbacks a photo row implements so that PictureListItemPresenter can report messages, like
 * results, and album-operation outcomes along with their handle code and row position.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.Album;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;

public interface PictureListItemMvpView extends MvpView {

    void showMessage(String msg);

    void doingHandle(Album bean, CnApiResponse.DoingHandle resultBean, int flag);

    void handleAlbumSuccess(int handle,int position);

    void handleAlbumError(int handle);
}
