/*
 * Loads a course pack's star counts, details and purchase records for a view, increments its read
 * count and submits purchases, calling the view back only while it is attached. Each loader except
 * purchaseCourse disposes its previous subscription before starting, so at most one request of
 * each kind is in flight, and detachView disposes all four. Pack details are fetched remotely and
 * cached as JSON in the local database, which serves as the fallback when the remote call fails.
 * Purchase records work the other way: the local database comes first, and the remote service is
 * asked only when the local list is empty.
 */
package com.zaldenix.imooclib.ui.content;

import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.DataManager;
import com.zaldenix.imooclib.data.local.IMoocDBManager;
import com.zaldenix.imooclib.data.model.BuyRecord;
import com.zaldenix.imooclib.data.model.CoursePackInfo;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * @title: 课程数据presenter
 */
@SuppressWarnings("WeakerAccess")
public class ContentPresenter extends BasePresenter<ContentMvpView> {
    private final DataManager mDataManager;
    private final IMoocDBManager mDBManager;
    // subscribes
    private Disposable mCountsDisposable;
    private Disposable mDisposable;
    private Disposable mPurchaseDisposable;
    private Disposable mIncreaseDisposable;

    /**
     * The DataManager is always the process-wide instance, while the database manager comes from
     * the caller.
     */
    public ContentPresenter(IMoocDBManager dbManager) {
        mDataManager = DataManager.getInstance();
        mDBManager = dbManager;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposing the stored subscriptions stops background work whose results could no longer
        // reach a view; purchaseCourse is not covered because it keeps no Disposable.
        RxUtil.dispose(mCountsDisposable, mDisposable, mPurchaseDisposable, mIncreaseDisposable);
    }

    /**
     * 获取课程的点赞和赠送vip模拟点赞数据
     */
    public void getStarCount(int packId) {
        // Cancelling the earlier request keeps a slow older response from overwriting counts from
        // a newer call.
        RxUtil.dispose(mCountsDisposable);

        mCountsDisposable = mDataManager.getCourseCounts(packId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Pair<Integer, Integer>>() {
                    @Override
                    public void accept(Pair<Integer, Integer> countPair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView()
                                    .onStarCountsLoaded(countPair.first, countPair.second);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // A failure is not shown as an error; the view gets the fixed pair (1,
                            // 0) instead, so it always receives some counts.
                            getMvpView()
                                    .onStarCountsLoaded(1, 0);
                        }
                    }
                });
    }

    /**
     * 增加课程阅读量
     */
    public void increaseReadCount(int packId) {
        RxUtil.dispose(mIncreaseDisposable);

        // The read count is fire-and-forget: success is only logged, and a failure is logged and
        // swallowed, so the view never learns of it.
        mIncreaseDisposable = mDataManager.increaseReadCount(packId)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        Timber.i("increase read count succeed");
                    }
                }, e -> {
                    Timber.e(e);  // ignore this error
                });
    }

    /**
     * 获取本地课程详情
     */
    private Single<CoursePackInfo> getLocalCoursePackInfo(final int packId) {
        // Single.create defers the database lookup until subscription, so the lookup runs only
        // when this Single is used as the fallback in getCoursePackInfo.
        return Single.create(new SingleOnSubscribe<CoursePackInfo>() {
            @Override
            public void subscribe(SingleEmitter<CoursePackInfo> emitter) throws Exception {
                String infoInJson = mDBManager.findPackInfo(packId);
                Timber.i("packId: %s info: %s", packId, infoInJson);
                // A null or empty JSON string counts as a cache miss, and the resulting error
                // reaches the subscriber of getCoursePackInfo.
                if (TextUtils.isEmpty(infoInJson)) {
                    emitter.onError(new Throwable("local info not exists"));
                } else {
                    emitter.onSuccess(GsonUtils.toObject(infoInJson, CoursePackInfo.class));
                }
            }
        });
    }

    /**
     * 获取课程的详细信息
     */
    public void getCoursePackInfo(final int packId, final boolean increase) {
        RxUtil.dispose(mDisposable);

        // Flow: remote fetch, then cache write, then local fallback on any error, then the
        // optional read-count bump, then delivery to the view.
        mDisposable = mDataManager.getCoursePackInfo(packId)
                .doOnSuccess(new Consumer<CoursePackInfo>() {
                    @Override
                    public void accept(CoursePackInfo info) throws Exception {
                        String infoInJson = GsonUtils.toJson(info);
                        // Each successful remote result overwrites the cached JSON for this
                        // packId, so the fallback serves the latest copy. If this write throws,
                        // the error also falls through to the local copy.
                        mDBManager.insertPackInfo(packId, infoInJson);
                    }
                })
                .onErrorResumeNext(getLocalCoursePackInfo(packId))
                .doOnEvent(new BiConsumer<CoursePackInfo, Throwable>() {
                    @Override
                    public void accept(CoursePackInfo coursePackInfo, Throwable throwable) throws Exception {
                        if (increase) {
                            increaseReadCount(packId);
                        }
                    }
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<CoursePackInfo>() {
                    @Override
                    public void accept(CoursePackInfo info) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onCoursePackInfoLoaded(packId, info);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // This is reached only when the remote call fails and no usable cached
                            // JSON exists for the pack.
                            getMvpView().showMessage("加载失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * The database result is emitted as it is, without filtering or copying.
     */
    private Single<List<BuyRecord>> getLocalPurchaseInfo(final String userId, final int packId) {
        return Single.create(new SingleOnSubscribe<List<BuyRecord>>() {
            @Override
            public void subscribe(SingleEmitter<List<BuyRecord>> emitter) throws Exception {
                emitter.onSuccess(mDBManager.findBuyRecords(userId, packId));
            }
        });
    }

    /**
     * A remote failure becomes an empty list, so this Single does not fail because of the network.
     * The list, even when empty, is then passed to insert together with userId.
     */
    private Single<List<BuyRecord>> getRemotePurchaseInfo(final String userId, int packId) {
        return mDataManager.getCoursePurchaseInfo(userId, packId)
                .onErrorResumeNext(new Function<Throwable, Single<? extends List<BuyRecord>>>() {
                    @Override
                    public Single<? extends List<BuyRecord>> apply(Throwable throwable) throws Exception {
                        List<BuyRecord> emptyRecords = new ArrayList<>();
                        return Single.just(emptyRecords);
                    }
                })
                .doOnSuccess(new Consumer<List<BuyRecord>>() {
                    @Override
                    public void accept(List<BuyRecord> records) throws Exception {
                        mDBManager.insert(records, userId);
                    }
                });
    }

    /**
     * 获取课程的购买信息。
     */
    public void getCoursePurchaseInfo(final String userId, final int packId, final CoursePackInfo coursePackInfo) {
        RxUtil.dispose(mPurchaseDisposable);

        // Local records win. For example, two stored records are emitted directly with no network
        // call, while zero records trigger the remote lookup, whose results are stored for the
        // next call.
        mPurchaseDisposable = getLocalPurchaseInfo(userId, packId)
                .flatMap(new Function<List<BuyRecord>, Single<List<BuyRecord>>>() {
                    @Override
                    public Single<List<BuyRecord>> apply(List<BuyRecord> records) throws Exception {
                        if (records.size() > 0) {
                            Timber.i("use local buy records");
                            return Single.just(records);
                        } else {
                            Timber.i("use remote buy records");
                            return getRemotePurchaseInfo(userId, packId);
                        }
                    }
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<BuyRecord>>() {
                    @Override
                    public void accept(List<BuyRecord> buyRecords) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onBuyRecordsLoaded(buyRecords, packId, coursePackInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, and the view is not notified.
                        Timber.e(throwable);
                    }
                });
    }

    /**
     * 课程购买
     */
    public void purchaseCourse(int price, String userId, int packId) {
        // The subscription is not kept in a field, so neither a repeat call nor detachView cancels
        // it.
        mDataManager.purchaseCourse(price, userId, packId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Pair<Boolean, Pair<String, String>>>() {
                    @Override
                    public void accept(Pair<Boolean, Pair<String, String>> pair) throws Exception {
                        if (isViewAttached()) {
                            // The pair holds a success flag in first and a nested (message,
                            // amount) pair in second. Success passes the amount to the view;
                            // failure passes the message.
                            boolean isSuccessful = pair.first;
                            String message = pair.second.first;
                            String amount = pair.second.second;

                            if (isSuccessful) {
                                getMvpView().onPurchaseSucceed(amount);
                            } else {
                                getMvpView().onPurchaseFail(message);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage(R.string.imooc_purchase_error);
                        }
                    }
                });
    }
}
