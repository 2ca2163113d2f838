package personal.iyuba.personalhomelibrary.ui.web;

import com.zaldenix.module.mvp.MvpView;

/**
 * Results WebBlogPresenter delivers: a loaded post or an error message.
 */
public interface WebBlogMVPView extends MvpView {

    void onWebSuccess(String title,String message,String pic);

    void showMessage(String message);

}
