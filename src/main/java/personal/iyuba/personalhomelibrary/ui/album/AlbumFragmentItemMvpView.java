/*
 * Declares the callbacks that an album photo row receives from AlbumFragmentItemPresenter: feed
 * action results, album handling outcomes, translations and messages to show.
 */
package personal.iyuba.personalhomelibrary.ui.album;

import com.zaldenix.module.mvp.MvpView;

import personal.zaldenix.personalhomelibrary.data.model.Album;
import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;

public interface AlbumFragmentItemMvpView extends MvpView {
    void doingHandle(Album bean, CnApiResponse.DoingHandle resultBean,int type);
    void handleAlbumSuccess(int handle,int position);
    void handleAlbumError(int handle);
    void showMessage(String msg);

    void onTranslateSuccess(Album bean, String trans);
}
