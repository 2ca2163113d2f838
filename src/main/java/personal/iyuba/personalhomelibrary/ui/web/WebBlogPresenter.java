package personal.iyuba.personalhomelibrary.ui.web;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.BlogWeb;

import timber.log.Timber;

/**
 * Fetches one blog post through DataManager on RxUtil's IO scheduler and reports it to an attached
 * WebBlogMVPView. A response whose result equals 1 is passed on as its subject, message and
 * picture. Any other result, or an error, shows the same retry message.
 */
public class WebBlogPresenter extends BasePresenter<WebBlogMVPView> {

    private final DataManager mDataManager;

    public WebBlogPresenter() {
        this.mDataManager = DataManager.getInstance();
    }

    public void getBlogWeb(String blogId, int pageNumber, int pageCount) {
        mDataManager.getBlogWeb(blogId, pageNumber, pageCount)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<BlogWeb>() {
                    @Override
                    public void accept(BlogWeb blogWeb) throws Exception {
                        if (isViewAttached()) {
                            // 1 is the only value treated as success; every other value shows the
                            // same message as a thrown error.
                            if (blogWeb.result == 1) {
                                getMvpView().onWebSuccess(blogWeb.subject, blogWeb.message, blogWeb.getPic());
                            } else {
                                getMvpView().showMessage("请求失败，请稍后再试!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is logged through Timber before the message is shown.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("请求失败，请稍后再试!");
                        }
                    }
                });

    }

}
