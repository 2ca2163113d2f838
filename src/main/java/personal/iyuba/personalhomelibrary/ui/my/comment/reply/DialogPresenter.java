/*
 * Requests a translation through DataManager.getTranslate and sorts the answer into one of three
 * DialogMvpView callbacks, checking isViewAttached first.
 */
package personal.iyuba.personalhomelibrary.ui.my.comment.reply;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;

import timber.log.Timber;

public class DialogPresenter extends BasePresenter<DialogMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();

    public void translate(String toEn, String toenglish) {
        mDataManager.getTranslate(toEn, toenglish).compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        if (isViewAttached()) {
                            if (!data.equals("")) {
                                // An answer longer than four characters that begins with a fixed
                                // four-character marker counts as a rejection, and the text after
                                // the marker goes to onBadInfo. An answer that is exactly the
                                // marker goes to onTranslateSuccess instead.
                                if (data.length() > 4 && data.substring(0, 4).equals("有违禁词")) {
                                    getMvpView().onBadInfo(data.substring(4));
                                } else {
                                    getMvpView().onTranslateSuccess(data);
                                }
                            } else {
                                // An empty answer is treated the same as a request error and shows
                                // the same failure message.
                                getMvpView().showMessage("翻译失败，请稍后再试!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("翻译失败，请稍后再试!");
                        }
                    }
                });
    }
}
