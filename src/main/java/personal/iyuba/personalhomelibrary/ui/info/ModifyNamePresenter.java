/*
 * Submits a name change from oldName to newName through DataManager and drives the rename view
 * around it. While the request runs, both buttons are disabled and progress is shown. When it
 * ends, they are re-enabled and the outcome goes to onModifyResult, or to showMessage on error. A
 * new call disposes the pending one, and detachView disposes it too.
 */
package personal.iyuba.personalhomelibrary.ui.info;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import personal.zaldenix.personalhomelibrary.data.DataManager;

import timber.log.Timber;

public class ModifyNamePresenter extends BasePresenter<ModifyNameMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();

    private Disposable mDisposable;

    @Override
    public void detachView() {
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    /**
     * newName is final because the success callback passes it to onModifyResult along with the
     * Boolean result, so the view receives both even when the result is false.
     */
    public void modifyName(int uid, String oldName, final String newName) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager
                .modifyName(uid, oldName, newName)
                .compose(RxUtil.<Boolean>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Disabling both buttons while the request runs stops the user from
                        // submitting again or cancelling before the result arrives.
                        if (isViewAttached()) {
                            getMvpView().setCancelButton(false);
                            getMvpView().setSubmitButton(false);
                            getMvpView().setProgress(true);
                        }
                    }
                }))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setProgress(false);
                            getMvpView().setCancelButton(true);
                            getMvpView().setSubmitButton(true);
                            // Called for both true and false results; the view decides what each
                            // means.
                            getMvpView().onModifyResult(result, newName);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are logged and reported with a generic message; onModifyResult is
                        // not called on this path.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setProgress(false);
                            getMvpView().setCancelButton(true);
                            getMvpView().setSubmitButton(true);
                            getMvpView().showMessage("提交出现错误!");
                        }
                    }
                });
    }
}
