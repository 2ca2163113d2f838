/*
 * Loads every saved download record, drops those whose downloaded file no longer exists, and
 * passes the rest to the attached view. Each load is one RxJava Single: the database query, a
 * cleanup pass that also deletes stale rows and cancels their tasks, scheduler and
 * refresh-indicator handling from RxUtil, and finally delivery to the view. Only one load is
 * tracked at a time through mDisposable, which both load and detachView dispose.
 */
package com.zaldenix.module.dl;

import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

class DLPresenter extends BasePresenter<DLMvpView> {
    private final BasicDLDBManager mDBManager;
    private final DLManager mDLManager;

    /**
     * Handle for the latest load; disposing it stops that load's result from being delivered.
     */
    private Disposable mDisposable;

    DLPresenter() {
        super();
        mDBManager = BasicDLDBManager.getInstance();
        mDLManager = DLManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    public void load() {
        // Cancels any previous load first, so refreshing during a load leaves only one pending
        // result.
        RxUtil.dispose(mDisposable);
        mDisposable = Single.create(new SingleOnSubscribe<List<BasicDLPart>>() {
            @Override
            public void subscribe(final SingleEmitter<List<BasicDLPart>> emitter) throws Exception {
                emitter.onSuccess(mDBManager.queryAllBasicHDsDLPart());
            }
        })
                .map(new Function<List<BasicDLPart>, List<BasicDLPart>>() {
                    @Override
                    public List<BasicDLPart> apply(List<BasicDLPart> parts) throws Exception {
                        // drop records whose downloaded file is gone
                        Iterator<BasicDLPart> iterator = parts.iterator();
                        // Removal goes through the iterator so the list can shrink while it is
                        // being walked. For example, with three records where one has no task
                        // info, the view receives two and that record's row is deleted from the
                        // database.
                        while (iterator.hasNext()) {
                            BasicDLPart part = iterator.next();
                            DLTaskInfo task = mDLManager.getDLTaskInfo(part.getDownTag());
                            if ((task == null) || (!task.isFileExist())) {
                                mDLManager.cancelTask(task);
                                mDBManager.deleteBasicHDsDLPart(part.getId(), part.getType());
                                iterator.remove();
                            }
                        }
                        return parts;
                    }
                })
                .compose(RxUtil.<List<BasicDLPart>>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The view may have detached before these callbacks run, so each one
                        // checks before touching it.
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(true);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setSwipeRefreshing(false);
                        }
                    }
                }))
                .subscribe(new Consumer<List<BasicDLPart>>() {
                    @Override
                    public void accept(List<BasicDLPart> basicDLParts) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onDataLoad(basicDLParts);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; the view receives no records for this load.
                        Timber.e(throwable);
                    }
                });
    }
}
