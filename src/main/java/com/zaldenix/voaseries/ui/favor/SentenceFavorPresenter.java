/*
 * Loads a user's favorite sentences, keeps them in step with a remote collection service and turns
 * them into display items paired with stored evaluation results. The load paths read local rows
 * with flag "1". The sync paths either pull the remote list and write it to the DB, or first push
 * pending local inserts and deletes (syncFlag "0"), retrying on partial failure, and then pull.
 * Every path ends in buildTransformer, which calls transformSentenceFavorParts, and then in the
 * refresh transformer, which toggles the swipe indicator. Three disposables keep loading, syncing
 * and credit requests apart, and the synchronizing flag covers the lifetime of a sync.
 */
package com.zaldenix.voaseries.ui.favor;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.zaldenix.module.favor.data.model.PushPartialFailException;
import com.zaldenix.module.favor.data.model.UpdateCollectResult;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.SentenceFavorPart;
import com.zaldenix.voaseries.data.model.UpdateScoreInfo;
import com.zaldenix.voaseries.data.model.UserEvaluateResult;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.manager.evaluate.ResultParser;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class SentenceFavorPresenter extends BasePresenter<SentenceFavorMvpView> {
    /**
     * Action strings sent to updateSentenceCollect. They are also compared with the returned
     * result's type to decide whether a pushed row is marked synced or removed.
     */
    private static final String TYPE_INSERT = "insert";
    private static final String TYPE_DELETE = "del";

    private final InfoHelper mInfoHelper = InfoHelper.getInstance();
    private final DataManager mDataManager = DataManager.getInstance();
    private final DBManager mDBManager = DBManager.getInstance();

    /**
     * Set by syncThenLoadDb and pushThenSync, cleared in their success and failure callbacks and
     * in detachView. The load paths never change it.
     */
    private boolean synchronizing = false;
    /**
     * One disposable per kind of work. Each start method disposes its own previous one, so a new
     * request replaces the old one instead of running beside it. mDisposable is shared by both
     * sync paths, so starting either cancels the other.
     */
    private Disposable mInitDisposable;
    private Disposable mDisposable;
    private Disposable mCreditDisposable;

    @Override
    public void detachView() {
        super.detachView();
        // Disposing stops callbacks from reaching a detached view. The flag is reset here because
        // a disposed sync never reaches the callbacks that would reset it.
        RxUtil.dispose(mInitDisposable, mDisposable, mCreditDisposable);
        synchronizing = false;
    }

    public boolean getSynchronizing() {
        return synchronizing;
    }

    /**
     * 查询未删除的数据
     */
    private Single<List<SentenceFavorPart>> queryParts(final int userId) {
        // The DB is read only when the Single is subscribed, not when it is built. Flag "1"
        // selects rows not marked deleted. Nothing is emitted if the subscriber has already
        // disposed.
        return Single.create(new SingleOnSubscribe<List<SentenceFavorPart>>() {
            @Override
            public void subscribe(SingleEmitter<List<SentenceFavorPart>> emitter) throws Exception {
                List<SentenceFavorPart> allLocalParts = mDBManager.queryAllSentencePartsByFlag(userId, "1");
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(allLocalParts);
                }
            }
        });
    }

    /**
     * 设置强制刷新（下拉刷新）的行为
     */
    private <T> SingleTransformer<T, T> applyRefreshTransformer() {
        // The Consumer receives the subscription's Disposable and turns the swipe indicator on;
        // the Action turns it off. Both check isViewAttached first, because they can run after the
        // view is gone.
        return RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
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

    public void loadDbWithLocalChange(final int userId, String recordPath) {
        RxUtil.dispose(mInitDisposable);
        mInitDisposable = Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // 标记本地是否存在未同步的修改
                mInfoHelper.putSentenceFavorLocalChange(mDBManager.querySyncSentencePartExist("0"));
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        }).andThen(queryParts(userId))
                .compose(buildTransformer(userId, recordPath))
                .compose(applyRefreshTransformer())
                .subscribe(new Consumer<FavorDataTuple>() {
                    @Override
                    public void accept(FavorDataTuple dataTuple) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onDbDataLoaded(dataTuple);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from the DB read or from building the display data ends in
                        // onInitFailed.
                        Timber.e(throwable);

                        if (isViewAttached()) {
                            getMvpView().onInitFailed();
                        }
                    }
                });
    }

    public void loadDb(final int userId, String recordPath) {
        RxUtil.dispose(mInitDisposable);
        // Same chain as loadDbWithLocalChange, but without recomputing the local-change flag.
        mInitDisposable = queryParts(userId)
                .compose(buildTransformer(userId, recordPath))
                .compose(applyRefreshTransformer())
                .subscribe(new Consumer<FavorDataTuple>() {
                    @Override
                    public void accept(FavorDataTuple dataTuple) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onDbDataLoaded(dataTuple);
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
     * 从原始数据拉取数据
     */
    public void syncThenLoadDb(int userId, String recordPath) {
        // Set before subscribing, so getSynchronizing reports true for the whole pull.
        synchronizing = true;
        RxUtil.dispose(mDisposable);
        mDisposable = pullOriginMaster(userId)
                .compose(buildTransformer(userId, recordPath))
                .compose(applyRefreshTransformer())
                .subscribe(new Consumer<FavorDataTuple>() {
                    @Override
                    public void accept(FavorDataTuple dataTuple) throws Exception {
                        // Reset before the view callback so the view sees the finished state.
                        synchronizing = false;

                        if (isViewAttached()) {
                            getMvpView().onSyncFinished(dataTuple);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        // Also reset on failure, or the presenter would stay in the syncing state
                        // forever.
                        synchronizing = false;

                        if (isViewAttached()) {
                            getMvpView().onSyncFailed();
                        }
                    }
                });
    }

    /**
     * 从原始数据源同步数据，并将同步后的数据放到DB中
     */
    public Single<List<SentenceFavorPart>> pullOriginMaster(final int userId) {
        // Fills in the fields the server does not supply, then writes the list through
        // replaceAllSentenceParts. That write happens before the transformer runs, so the display
        // data is built from what was just stored.
        return mDataManager.getCollectSentences(userId)
                .map(new Function<List<SentenceFavorPart>, List<SentenceFavorPart>>() {
                    @Override
                    public List<SentenceFavorPart> apply(List<SentenceFavorPart> parts) throws Exception {
                        // 填充非服务器数据
                        for (SentenceFavorPart part : parts) {
                            Pair<Integer, Integer> p = parseSoundSentence(part.soundSentence);

                            part.userId = userId;
                            part.paraId = p.first;
                            part.indexId = p.second;
                            // Remote rows count as present (flag "1") and already synced (syncFlag
                            // "1").
                            part.flag = "1";
                            part.syncFlag = "1";
                        }
                        return parts;
                    }

                    // Takes the last "/" segment, cuts it at the first ".", splits the rest on "_"
                    // and reads fields 1 and 2 as paragraph and index. Example: "a/b/x_3_7.mp3"
                    // gives "x_3_7", then ["x","3","7"], then (3, 7). A name with fewer than three
                    // parts or a non-numeric field throws inside map, which fails the whole pull.
                    private Pair<Integer, Integer> parseSoundSentence(String soundSentence) {
                        String[] s1 = soundSentence.split("/");
                        String fileName = s1[s1.length-1];
                        String[] s2 = fileName.split("\\.")[0].split("_");
                        return new Pair<>(Integer.parseInt(s2[1]), Integer.parseInt(s2[2]));
                    }
                }).doOnSuccess(new Consumer<List<SentenceFavorPart>>() {
                    @Override
                    public void accept(List<SentenceFavorPart> parts) throws Exception {
                        mDBManager.replaceAllSentenceParts(parts);
                    }
                });
    }

    public void pushThenSync(final int userId, String recordPath) {
        synchronizing = true;
        RxUtil.dispose(mDisposable);

        mDisposable = Single.create(new SingleOnSubscribe<List<SentenceFavorPart>>() {
            @Override
            public void subscribe(SingleEmitter<List<SentenceFavorPart>> emitter) throws Exception {
                // syncFlag "0" marks local changes not yet accepted by the server, both additions
                // and removals.
                List<SentenceFavorPart> parts = mDBManager.queryAllSentencePartsBySyncFlag(userId, "0");
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(parts);
                }
            }
        }).flatMapObservable(new Function<List<SentenceFavorPart>, ObservableSource<SentenceFavorPart>>() {
            @Override
            public ObservableSource<SentenceFavorPart> apply(List<SentenceFavorPart> parts) throws Exception {
                // Each pending row becomes its own item. flatMapSingle runs their requests
                // concurrently, so results may arrive in a different order than the list.
                return Observable.fromIterable(parts);
            }
        }).flatMapSingle(new Function<SentenceFavorPart, SingleSource<Pair<SentenceFavorPart, UpdateCollectResult>>>() {
            @Override
            public SingleSource<Pair<SentenceFavorPart, UpdateCollectResult>> apply(final SentenceFavorPart part) throws Exception {
                // A row with flag "1" is sent as an insert and any other flag as a delete. A
                // locally removed row therefore stays in the DB until the server confirms the
                // deletion.
                final String action = part.flag.equals("1") ? TYPE_INSERT : TYPE_DELETE;
                // zip pairs the server result with its row so the next step knows which row to
                // update. safeUpdate never errors, so one failed request does not end the stream.
                return Single.zip(safeUpdate(action, userId, part), Single.just(part),
                        new BiFunction<UpdateCollectResult, SentenceFavorPart, Pair<SentenceFavorPart, UpdateCollectResult>>() {
                            @Override
                            public Pair<SentenceFavorPart, UpdateCollectResult> apply(
                                    UpdateCollectResult result, SentenceFavorPart part) throws Exception {
                                return new Pair<>(part, result);
                            }
                        });
            }
        }).map(new Function<Pair<SentenceFavorPart, UpdateCollectResult>, Boolean>() {
            @Override
            public Boolean apply(Pair<SentenceFavorPart, UpdateCollectResult> pair) throws Exception {
                // 如果数据同步成功，删除或者修改本地数据
                if (pair.second.isSuccessful) {
                    SentenceFavorPart part = pair.first;
                    if (pair.second.type.equals(TYPE_INSERT)) {
                        part.syncFlag = "1";
                        mDBManager.updateSentencePart(part);
                    } else if (pair.second.type.equals(TYPE_DELETE)) {
                        mDBManager.deleteSentencePart(part.userId, part.voaId, part.startTime);
                    }
                    return true;
                }
                return false;
            }
        }).reduce(true, new BiFunction<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean b1, Boolean b2) throws Exception {
                return b1 && b2;
            }
        }).flatMapCompletable(new Function<Boolean, CompletableSource>() {
            @Override
            public CompletableSource apply(Boolean aBoolean) throws Exception {
                // Clears the local-change flag only when every pending row was accepted.
                if (aBoolean) {
                    mInfoHelper.putSentenceFavorLocalChange(false);
                    return Completable.complete();
                }
                // 部分数据推送失败，则重新上传
                return Completable.error(new PushPartialFailException());
            }
        }).retry(2L, new Predicate<Throwable>() {
            @Override
            public boolean test(Throwable throwable) throws Exception {
                return throwable instanceof PushPartialFailException;
            }
        }).andThen(pullOriginMaster(userId))
                .compose(buildTransformer(userId, recordPath))
                .compose(applyRefreshTransformer())
                .subscribe(new Consumer<FavorDataTuple>() {
                               @Override
                               public void accept(FavorDataTuple dataTuple) throws Exception {
                                   synchronizing = false;

                                   if (isViewAttached()) {
                                       getMvpView().onSyncFinished(dataTuple);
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
                           }
                );
    }

    /**
     * Turns any request error into an unsuccessful result with an empty type, which the push chain
     * counts as a failure. The error is only logged as a warning.
     */
    private Single<UpdateCollectResult> safeUpdate(String action, int userId, SentenceFavorPart part) {
        return mDataManager.updateSentenceCollect(userId, action, part.voaId, part.startTime)
                .onErrorReturn(new Function<Throwable, UpdateCollectResult>() {
                    @Override
                    public UpdateCollectResult apply(Throwable throwable) throws Exception {
                        Timber.w(throwable);
                        return new UpdateCollectResult(false, "");
                    }
                });
    }

    /**
     * Shared last step of every load and sync path: maps the part list to a FavorDataTuple, so the
     * DB lookups in transformSentenceFavorParts run inside the same Single.
     */
    private SingleTransformer<List<SentenceFavorPart>, FavorDataTuple> buildTransformer(final int userId, final String recordPath) {
        return new SingleTransformer<List<SentenceFavorPart>, FavorDataTuple>() {
            @Override
            public SingleSource<FavorDataTuple> apply(Single<List<SentenceFavorPart>> upstream) {
                return upstream.map(new Function<List<SentenceFavorPart>, FavorDataTuple>() {
                    @Override
                    public FavorDataTuple apply(List<SentenceFavorPart> parts) throws Exception {
                        return transformSentenceFavorParts(userId, parts, recordPath);
                    }
                });
            }
        };
    }

    /**
     * 转换数据到UI展示数据
     */
    public FavorDataTuple transformSentenceFavorParts(int userId, List<SentenceFavorPart> parts, String recordPath) {
        // Builds three outputs in list order: part/item pairs, each item's sound path, and an
        // evaluation count per voaId.
        List<Pair<SentenceFavorPart, ReadEvaluateItem>> pairs = new ArrayList<>(parts.size());
        HashMap<ReadEvaluateItem, String> map = new HashMap<>(pairs.size());
        SparseIntArray evaluateCountMap = new SparseIntArray();
        for (int i = 0; i < parts.size(); i++) {
            SentenceFavorPart part = parts.get(i);
            // order is the 1-based position in the list.
            ReadEvaluateItem evaluateItem = from(part, i + 1, recordPath);
            pairs.add(new Pair<>(part, evaluateItem));

            // 查找评测记录
            UserEvaluateResult result = mDBManager.findEvaluateResult(userId, evaluateItem.voaid, Integer.parseInt(evaluateItem.paraID), Integer.parseInt(evaluateItem.indexID));
            if (result != null) {
                File mp3File = new File(evaluateItem.getSavingMP3Path());
                // 检查评测音频片段是否存在或者另存，若都不存在，则删除错误的评测记录
                if (mp3File.exists() || !TextUtils.isEmpty(result.url)) {
                    Timber.i("evaluate result valid! uid: %s voaId: %s paraId: %s idIndex: %s",
                            userId, evaluateItem.voaid, evaluateItem.paraID, evaluateItem.indexID);
                    evaluateItem.readScore = result.score;
                    evaluateItem.lowScoreWords = result.lowScoreWords;
                    if (result.colorInfo != null) {
                        // Without colorInfo, readResult keeps the item's default value.
                        evaluateItem.readResult = ResultParser.makeSpannable(evaluateItem.sentence, result.colorInfo);
                    }
                    evaluateItem.rvc = result.rvc;
                    evaluateItem.url = result.url;
                } else {
                    Timber.i("evaluate result invalid! uid: %s voaId: %s paraId: %s idIndex: %s",
                            userId, evaluateItem.voaid, evaluateItem.paraID, evaluateItem.indexID);
                    mDBManager.deleteEvaluateResult(userId, evaluateItem.voaid,
                            Integer.parseInt(evaluateItem.paraID), Integer.parseInt(evaluateItem.indexID));
                }
            }

            map.put(evaluateItem, part.soundSentence);

            // 查找对应voaId的评分次数
            if (evaluateCountMap.indexOfKey(evaluateItem.voaid) < 0) {
                evaluateCountMap.put(evaluateItem.voaid, mDBManager.findEvaluateCount(userId, evaluateItem.voaid));
            } else {
                Timber.i("the evaluate count for %s is already set, value: %s",
                        evaluateItem.voaid, evaluateCountMap.get(evaluateItem.voaid));
            }
        }

        return new FavorDataTuple(pairs, map, evaluateCountMap);
    }

    /**
     * Copies display fields from the part. Times are multiplied by 1000 and cast to long, which
     * truncates toward zero: 12.3456 becomes 12345.
     */
    private ReadEvaluateItem from(SentenceFavorPart part, int order, String recordPath) {
        ReadEvaluateItem item = new ReadEvaluateItem();
        item.order = order;
        item.voaid = part.voaId;
        item.sentence = part.sentence;
        item.sentenceCN = part.sentenceCn;
        item.paraID = String.valueOf(part.paraId);
        item.indexID = String.valueOf(part.indexId);
        item.picUrl = part.pic;
        item.recordDir = recordPath;
        item.startTime = (long) (part.startTime * 1000.0);
        item.endTime = (long) (part.endTime * 1000.0);
        return item;
    }

    /**
     * Only a previous credit request is cancelled. A success reports the change and the new total
     * to the view if it is attached, and a failure is only logged.
     */
    public void addCredit(int userId, int voaId, int srId) {
        RxUtil.dispose(mCreditDisposable);

        mCreditDisposable = mDataManager.addCredit(userId, voaId, srId)
                .compose(RxUtil.<UpdateScoreInfo>applySingleIoScheduler())
                .subscribe(new Consumer<UpdateScoreInfo>() {
                    @Override
                    public void accept(UpdateScoreInfo updateScoreInfo) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onShareCreditAdded(updateScoreInfo.creditChange, updateScoreInfo.totalCredit);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        Timber.e("add credit failed.");
                    }
                });
    }
}
