/*
 * Callbacks GalleryPresenter uses to report messages and completed action flags.
 */
package personal.iyuba.personalhomelibrary.ui.gallery;

import com.zaldenix.module.mvp.MvpView;

public interface GalleryMvpView extends MvpView {
    void showMessage(String msg);

    void handler(int flag);
}
