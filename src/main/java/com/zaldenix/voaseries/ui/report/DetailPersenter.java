/*
 * Fetches study, evaluation and test records from DataManager as RxJava streams and forwards them
 * to the attached DetailMvpView. Each load shows the wait dialog when its request starts and hides
 * it on success or error. On success, it also passes the results, with the requested page for the
 * paged kinds. All three loads share one Disposable, so starting any load cancels the one still
 * running and only the newest request can reach the view. detachView cancels it as well.
 */
package com.zaldenix.voaseries.ui.report;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.EvaluateDetail;
import com.zaldenix.voaseries.data.model.ServerStudyRecord;
import com.zaldenix.voaseries.data.model.ServerTestRecord;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class DetailPersenter extends BasePresenter<DetailMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();

    /**
     * Holds only the most recent request and is replaced by every load call.
     */
    private Disposable mDisposable;

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    public void loadListen(int uid, int page, int pageCount) {
        // Cancelling first keeps an older, slower request from delivering its page after this one.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getStudyRecord(uid, page, pageCount)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<ServerStudyRecord>>() {
                    @Override
                    public void accept(List<ServerStudyRecord> records) throws Exception {
                        // If the view detached before the response arrived, the result is dropped.
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            // page is echoed back so the view can tell page 1, which replaces the
                            // list, from later pages, which append.
                            getMvpView().onListenResult(page, records);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged and the dialog hidden; the view keeps its current
                        // list and endless setting.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                        }
                    }
                });
    }

    public void loadEvaluate(int uid, String lastId, int pageCount) {
        RxUtil.dispose(mDisposable);
        // Cursor paging: lastId is the id of the last loaded entry, and the result carries no page
        // number.
        mDisposable = mDataManager.getEvaluateDetail(uid, lastId, pageCount)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<EvaluateDetail>>() {
                    @Override
                    public void accept(List<EvaluateDetail> details) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().onEvaluateResult(details);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                        }
                    }
                });
    }

    public void loadTest(int uid, int page, int pageCount) {
        RxUtil.dispose(mDisposable);
        // Same flow as loadListen, applied to test records.
        mDisposable = mDataManager.getTestRecord(uid, page, pageCount)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<ServerTestRecord>>() {
                    @Override
                    public void accept(List<ServerTestRecord> records) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().onTestResult(page, records);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                        }
                    }
                });
    }
}
