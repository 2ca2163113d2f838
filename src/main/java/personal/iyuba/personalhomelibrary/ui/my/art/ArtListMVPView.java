/*
 * The callbacks ArtListPresenter makes into its view: deliver a page with its page value, show a
 * message, and toggle the refresh spinner.
 */
package personal.iyuba.personalhomelibrary.ui.my.art;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.HeadlineCategory;

public interface ArtListMVPView extends MvpView {

    void getArtList(List<HeadlineCategory> headlines, int pages);

    void showMessage(String msg);

    void setSwipe(boolean swipe);
}
