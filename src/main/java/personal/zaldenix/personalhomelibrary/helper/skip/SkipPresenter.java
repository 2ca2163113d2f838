/*
 * Loads article details through DataManager, composed with RxUtil.applySingleIoScheduler, and
 * hands the results to the attached SkipMVPView. Each loader subscribes to one request. Both the
 * success and the error path do nothing when no view is attached, so results that arrive then are
 * dropped. Failures are logged with Timber and shown to the view as a generic "operation failed,
 * please try again later" message.
 */
package personal.zaldenix.personalhomelibrary.helper.skip;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.HeadlineTopCategory;
import personal.zaldenix.personalhomelibrary.data.model.Voa;

import timber.log.Timber;

/**
 * 数据获取
 */
public class SkipPresenter extends BasePresenter<SkipMVPView> {
    private final DataManager mDataManager;

    public SkipPresenter(){
        // Takes the shared DataManager once per presenter; ArticleSkipHelper builds a new
        // presenter on each Instance call.
        mDataManager = DataManager.getInstance();
    }

    public void getVoaData(int voaId, final String category) {
        // Requests VOA details in json form for the given id; category is only passed through to
        // the view.
        mDataManager.getVoaDetails(voaId,"json")
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Voa>() {
                    @Override
                    public void accept(Voa voa) throws Exception {
                        if (isViewAttached()) {
                            // Only categories 1 and 106 get the voa sound prefix here, so their
                            // paths reach getVoaSuccess already starting with http. Other
                            // categories arrive unprefixed and are handled there.
                            if (voa.category == 1 || voa.category == 106) {//voa
                                voa.sound = "http://static.example/sounds/voa" + voa.sound;
                            }
                            getMvpView().getVoaSuccess(category, voa);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("操作失败，请稍后再试!");
                        }
                    }
                });
    }

    public void getBBcData(int voaId, final String category) {
        mDataManager.getBBCDetails(voaId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Voa>() {
                    @Override
                    public void accept(Voa voa) throws Exception {
                        if (isViewAttached()) {
                            // Every BBC result gets the minutes prefix unconditionally, so
                            // getVoaSuccess sees an http path and leaves it as it is.
                            voa.sound = "http://static.example/sounds/minutes/" + voa.sound;
                            getMvpView().getVoaSuccess(category, voa);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("操作失败，请稍后再试!");
                        }
                    }
                });
    }

    public void getHeadLineData(int voaId, String category) {
        mDataManager.getNewsDetails(voaId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<HeadlineTopCategory>>() {
                    @Override
                    public void accept(List<HeadlineTopCategory> headlineTopCategories) throws Exception {
                        if (isViewAttached()) {
                            // An empty list sends nothing to the view, not even an error message,
                            // so no event is posted; only the first headline of a longer list is
                            // used.
                            if (headlineTopCategories.size() != 0) {
                                getMvpView().getNewsSuccess(headlineTopCategories.get(0));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("操作失败，请稍后再试!");
                        }
                    }
                });
    }
}
