/*
 * Loads stored favorites from the local database and synchronizes them with a remote collection
 * fetched through DataManager, then reports results to an attached FavorMvpView. Database loads
 * are held in mInitDisposable and syncs in mDisposable, so a new load or sync disposes only the
 * previous chain of the same kind. A push sync sends each locally changed row as an insert or del
 * request and retries the whole push up to twice on partial failure. Once the push succeeds, it
 * pulls the remote list and replaces the database contents with it. Every chain passes through
 * applyRefreshTransformer, which turns the view's refresh indicator on at subscription and off
 * when the chain ends.
 */
package com.zaldenix.module.favor.ui;

import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.module.favor.data.DataManager;
import com.zaldenix.module.favor.data.local.BasicFavorDBManager;
import com.zaldenix.module.favor.data.local.BasicFavorInfoHelper;
import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.favor.data.model.CollectStuff;
import com.zaldenix.module.favor.data.model.PushPartialFailException;
import com.zaldenix.module.favor.data.model.UpdateCollectResult;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FavorPresenter extends BasePresenter<FavorMvpView> {
    /**
     * The data source, the flag store and the database manager are process-wide singletons, so
     * other code that uses them sees the same state this presenter writes.
     */
    private final DataManager mDataManager = DataManager.getInstance();
    private final BasicFavorInfoHelper mInfoHelper = BasicFavorInfoHelper.getInstance();
    private final BasicFavorDBManager mDBManager = BasicFavorDBManager.getInstance();
    /**
     * Holds the current database load; loadDb and loadDbWithLocalChange each dispose it before
     * starting a new one, and detachView disposes it.
     */
    private Disposable mInitDisposable;
    /**
     * Holds the current sync; syncThenLoadDb and pushThenSync each replace it, so starting one
     * sync cancels any sync still running.
     */
    private Disposable mDisposable;

    /**
     * Set to true when a sync starts and back to false on its success or failure, or on
     * detachView; callers read it through getSynchronizing.
     */
    private boolean synchronizing = false;

    FavorPresenter() {
        //no-op here
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposing both chains stops any pending callbacks from reaching a detached view, in
        // addition to the isViewAttached checks inside them.
        RxUtil.dispose(mInitDisposable, mDisposable);
        // A disposed chain never runs its success or error handler, so the flag has to be cleared
        // here or it would stay true.
        synchronizing = false;
    }

    public boolean getSynchronizing() {
        return this.synchronizing;
    }

    /**
     * The query is deferred until subscription, so it runs on whatever scheduler the caller's
     * transformer sets up. The result is emitted only if the subscriber is still there, and any
     * exception from the query becomes an error of the Single.
     */
    private Single<List<BasicFavorPart>> queryParts(final int userId) {
        return Single.create(new SingleOnSubscribe<List<BasicFavorPart>>() {
            @Override
            public void subscribe(SingleEmitter<List<BasicFavorPart>> emitter) throws Exception {
                List<BasicFavorPart> cachedFavorParts = mDBManager.queryAllBasicHDsFavorPart(String.valueOf(userId), "1");
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(cachedFavorParts);
                }
            }
        });
    }

    /**
     * The flag write has to finish before the list query starts, because andThen subscribes to
     * queryParts only after the Completable completes. An exception in either step reaches
     * onInitFailed.
     */
    public void loadDbWithLocalChange(final int userId) {
        RxUtil.dispose(mInitDisposable);
        mInitDisposable = Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    // records whether unsynced local changes exist
                    mInfoHelper.putLocalChange(mDBManager.querySyncFavorPartExist("0"));
                    emitter.onComplete();
                }
            }
        }).andThen(
                queryParts(userId))
                .compose(applyRefreshTransformer())
                .subscribe(new Consumer<List<BasicFavorPart>>() {
                    @Override
                    public void accept(List<BasicFavorPart> basicFavorParts) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onDbDataLoaded(basicFavorParts);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onInitFailed();
                        }
                    }
                });
    }

    /**
     * Same load as loadDbWithLocalChange, but it skips refreshing the local-change flag.
     */
    public void loadDb(final int userId) {
        RxUtil.dispose(mInitDisposable);
        mInitDisposable = queryParts(userId)
                .compose(applyRefreshTransformer())
                .subscribe(new Consumer<List<BasicFavorPart>>() {
                    @Override
                    public void accept(List<BasicFavorPart> basicFavorParts) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onDbDataLoaded(basicFavorParts);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onInitFailed();
                        }
                    }
                });
    }

    /**
     * Pull-only sync: it fetches the remote list and writes it to the database without first
     * pushing local changes.
     */
    public void syncThenLoadDb(int userId, String appId) {
        // Set before the previous sync is disposed; that disposed chain never clears the flag, and
        // this chain clears it when it ends.
        synchronizing = true;

        RxUtil.dispose(mDisposable);
        mDisposable = pullOriginMaster(appId, userId)
                .compose(applyRefreshTransformer())
                .subscribe(new Consumer<List<BasicFavorPart>>() {
                    @Override
                    public void accept(List<BasicFavorPart> basicFavorParts) throws Exception {
                        synchronizing = false;
                        if (isViewAttached()) {
                            getMvpView().onSyncFinished(basicFavorParts);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        synchronizing = false;
                        if (isViewAttached()) {
                            getMvpView().onSyncFailed();
                        }
                    }
                });
    }

    /**
     * The remote list is converted, and replaceAllFavorPart runs in doOnSuccess, so subscribers
     * receive the list only after the database write. An exception from that write turns the whole
     * Single into an error.
     */
    private Single<List<BasicFavorPart>> pullOriginMaster(String appId, final int userId) {
        return mDataManager.getCollection(appId, String.valueOf(userId))
                .map(new Function<List<CollectStuff>, List<BasicFavorPart>>() {
                    @Override
                    public List<BasicFavorPart> apply(List<CollectStuff> stuffs) throws Exception {
                        // The list is sized to the remote count as an upper bound, since some
                        // entries may be skipped.
                        List<BasicFavorPart> parts = new ArrayList<>(stuffs.size());
                        for (CollectStuff stuff : stuffs) {
                            // Entries whose id is empty or the literal text NULL or null are
                            // dropped; for example, ids "12", "" and "null" yield a single part.
                            if (TextUtils.isEmpty(stuff.id) || "NULL".equals(stuff.id) || "null".equals(stuff.id)) {
                                continue;
                            }
                            parts.add(from(stuff, String.valueOf(userId)));
                        }
                        return parts;
                    }
                })
                .doOnSuccess(new Consumer<List<BasicFavorPart>>() {
                    @Override
                    public void accept(List<BasicFavorPart> basicFavorParts) throws Exception {
                        mDBManager.replaceAllFavorPart(basicFavorParts);
                    }
                });
    }

    /**
     * Never errors: any failure of the update request is logged and replaced with an unsuccessful
     * UpdateCollectResult. As a result, one failing item does not abort the other requests in
     * pushThenSync; it only counts as false in the reduce step.
     */
    private Single<UpdateCollectResult> safeUpdate(String action, String userIdStr, final String appId, BasicFavorPart part) {
        return mDataManager.updateCollect(appId, userIdStr, action, part.getId(), part.getType())
                .onErrorReturn(new Function<Throwable, UpdateCollectResult>() {
                    @Override
                    public UpdateCollectResult apply(Throwable throwable) throws Exception {
                        Timber.w(throwable);
                        return new UpdateCollectResult(false, "");
                    }
                });
    }

    /**
     * Pushes local changes and then pulls, reporting onSyncFinished with the pulled list. If the
     * push still fails after retries, the pull is skipped and the view gets onSyncFailed.
     */
    public void pushThenSync(final int userId, final String appId) {
        synchronizing = true;

        RxUtil.dispose(mDisposable);
        mDisposable = Single.create(new SingleOnSubscribe<List<BasicFavorPart>>() {
            @Override
            public void subscribe(SingleEmitter<List<BasicFavorPart>> emitter) {
                // Selects rows using the "0" filter, the same value loadDbWithLocalChange uses to
                // decide whether local changes exist.
                List<BasicFavorPart> localChangePart = mDBManager.queryAllSyznBasicHDsFavorPart(String.valueOf(userId), "0");
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(localChangePart);
                }
            }
        })
                .flatMapObservable(new Function<List<BasicFavorPart>, ObservableSource<BasicFavorPart>>() {
                    @Override
                    public ObservableSource<BasicFavorPart> apply(List<BasicFavorPart> basicFavorParts) throws Exception {
                        // An empty list emits no items, so reduce yields its seed true, the
                        // local-change flag is cleared, and the pull runs right away.
                        return Observable.fromIterable(basicFavorParts);
                    }
                })
                .flatMapSingle(new Function<BasicFavorPart, Single<Pair<BasicFavorPart, UpdateCollectResult>>>() {
                    @Override
                    public Single<Pair<BasicFavorPart, UpdateCollectResult>> apply(BasicFavorPart part) throws Exception {
                        String update;
                        // A flag of "1" is sent as an insert request; any other flag value is sent
                        // as a del request.
                        if (part.getFlag().equals("1")) {
                            update = "insert";
                        } else {
                            update = "del";
                        }

                        // Zipping keeps each response paired with the part it belongs to.
                        // flatMapSingle may run the requests concurrently, so responses can arrive
                        // in any order.
                        return Single.zip(safeUpdate(update, String.valueOf(userId), appId, part), Single.just(part),
                                new BiFunction<UpdateCollectResult, BasicFavorPart, Pair<BasicFavorPart, UpdateCollectResult>>() {
                                    @Override
                                    public Pair<BasicFavorPart, UpdateCollectResult> apply(UpdateCollectResult updateCollectResult, BasicFavorPart part) throws Exception {
                                        return new Pair<>(part, updateCollectResult);
                                    }
                                });
                    }
                })
                .map(new Function<Pair<BasicFavorPart, UpdateCollectResult>, Boolean>() {
                    @Override
                    public Boolean apply(Pair<BasicFavorPart, UpdateCollectResult> pair) throws Exception {
                        if (pair.second.isSuccessful) {
                            BasicFavorPart part = pair.first;

                            // The branch is chosen by the type carried in the response, not by the
                            // action that was requested. A successful response with any other type
                            // writes nothing but still counts as true.
                            if (pair.second.type.equals("insert")) {
                                part.setSynflg("1");
                                mDBManager.updateBasicHDsFavorPart(part);
                            } else if (pair.second.type.equals("del")) {
                                part.setFlag("0");
                                mDBManager.deleteBasicHDsFavorPart(part.getId(), String.valueOf(userId), part.getType());
                            }

                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .reduce(true, new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                        return aBoolean && aBoolean2;
                    }
                })
                .flatMapCompletable(new Function<Boolean, CompletableSource>() {
                    @Override
                    public CompletableSource apply(Boolean aBoolean) throws Exception {
                        // Only when every item succeeded is the local-change flag cleared;
                        // otherwise the failure is turned into PushPartialFailException so the
                        // retry below can recognise it.
                        if (aBoolean) {
                            mInfoHelper.putLocalChange(false);
                            return Completable.complete();
                        } else {
                            return Completable.error(new PushPartialFailException());
                        }
                    }
                })
                .retry(2, new Predicate<Throwable>() {
                    @Override
                    public boolean test(Throwable throwable) throws Exception {
                        return throwable instanceof PushPartialFailException;
                    }
                })
                .andThen(pullOriginMaster(appId, userId))
                .compose(applyRefreshTransformer())
                .subscribe(new Consumer<List<BasicFavorPart>>() {
                    @Override
                    public void accept(List<BasicFavorPart> basicFavorParts) throws Exception {
                        synchronizing = false;
                        if (isViewAttached()) {
                            getMvpView().onSyncFinished(basicFavorParts);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        synchronizing = false;
                        if (isViewAttached()) {
                            getMvpView().onSyncFailed();
                        }
                    }
                });
    }

    /**
     * Builds a local row from one remote entry, marking it with synflg "1" and flag "1", source
     * basic_favor and empty extra fields. collectDate is mapped to collectTime and series to
     * seriesId.
     */
    private BasicFavorPart from(CollectStuff stuff, String userId) {
        BasicFavorPart part = new BasicFavorPart();
        part.setId(stuff.id);
        part.setUserId(userId);
        part.setType(stuff.type);
        part.setCategory(stuff.category);
        part.setCategoryName(stuff.categoryName);
        part.setCreateTime(stuff.createTime);
        part.setPic(stuff.pic);
        part.setTitleCn(stuff.titleCn);
        part.setTitle(stuff.title);
        part.setSynflg("1");
        part.setInsertFrom("basic_favor");
        part.setOther1("");
        part.setOther2("");
        part.setOther3("");
        part.setFlag("1");
        part.setCollectTime(stuff.collectDate);
        part.setSound(stuff.sound);
        part.setSeriesId(stuff.series);
        return part;
    }

    /**
     * Hands RxUtil a subscribe callback that shows the refresh indicator and an action that hides
     * it. Both check isViewAttached, so they do nothing after detach.
     */
    private <T> SingleTransformer<T, T> applyRefreshTransformer() {
        return RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable d) throws Exception {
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
        });
    }
}
