/*
 * Loads the data for a course screen and hands it to an attached MobClassMvpView: a banner slide
 * list with the first page of course packs, further pages on demand, and a filtered list of course
 * types. Each load tries the remote DataManager first and writes successful results into
 * IMoocDBManager. When the request fails it falls back to the local database, and for slides then
 * to a fixed default list. Refresh and paging share one subscription slot and type loading has its
 * own; starting a load disposes the one in its slot, and detachView disposes both. Every result
 * callback checks isViewAttached before touching the view.
 */
package com.zaldenix.imooclib.ui.mobclass;

import android.util.Pair;

import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.DataManager;
import com.zaldenix.imooclib.data.local.IMoocDBManager;
import com.zaldenix.imooclib.data.model.CoursePackDataBean;
import com.zaldenix.imooclib.data.model.CourseTypeDataBean;
import com.zaldenix.imooclib.data.model.SlideShowDataBean;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MobClassPresenter extends BasePresenter<MobClassMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();
    private final IMoocDBManager mDBManager = IMoocDBManager.getInstance();
    /**
     * Subscription for getLatestData and loadMore; they share it, so starting either cancels an
     * unfinished run of the other.
     */
    private Disposable mDisposable;
    /**
     * Separate subscription for loadType, so a type load is not cancelled by a refresh or a page
     * load.
     */
    private Disposable mTypeDisposable;
    @Override
    public void detachView() {
        super.detachView();
        // Disposes both pending chains once the view is detached.
        RxUtil.dispose(mDisposable, mTypeDisposable);
    }

    /**
     * 默认轮播数据，当在线和本地数据都没有时
     * @return 默认轮播数据
     */
    private Single<List<SlideShowDataBean>> loadDefaultSlides() {
        // Last step of the slide fallback chain: it is reached only when the remote request failed
        // and the local table for the owner was empty, and it always succeeds with the same three
        // slides.
        return Single.create(new SingleOnSubscribe<List<SlideShowDataBean>>() {
            @Override
            public void subscribe(SingleEmitter<List<SlideShowDataBean>> emitter) throws Exception {
                List<SlideShowDataBean> defaultData = new ArrayList<>(3);
                defaultData.add(new SlideShowDataBean(26, "8600", "托福听力",
                        "upload/1430274693593.png", "7", "听得好才能记得好"));
                defaultData.add(new SlideShowDataBean(803, "0", "雅思听力导学",
                        "upload/1459324400736.png", "61", "雅思听力导学"));
                defaultData.add(new SlideShowDataBean(804, "0", "N1语法",
                        "upload/1459417381077.png", "61", "雅思口语入门"));
                emitter.onSuccess(defaultData);
            }
        });
    }

    /**
     * 从本地数据库读取轮播列表，当在线数据获取失败时
     * @return 本地轮播列表
     */
    private Single<List<SlideShowDataBean>> loadLocalSlides(final int ownerId) {
        // Single.create defers the database query until subscription, so passing this Single to
        // onErrorResumeNext in loadBanner does not read the table unless the remote chain fails.
        return Single.create(new SingleOnSubscribe<List<SlideShowDataBean>>() {
            @Override
            public void subscribe(SingleEmitter<List<SlideShowDataBean>> emitter) throws Exception {
                emitter.onSuccess(mDBManager.findSlidesByOwnerId(ownerId));
            }
        }).flatMap(new Function<List<SlideShowDataBean>, Single<List<SlideShowDataBean>>>() {
            @Override
            public Single<List<SlideShowDataBean>> apply(List<SlideShowDataBean> slides) throws Exception {
                // An empty table (size 0) switches to the default slides rather than emitting an
                // empty banner list.
                if (slides.size() > 0) {
                    return Single.just(slides);
                } else {
                    return loadDefaultSlides();
                }
            }
        });
    }

    /**
     * 获取轮播列表权责 链
     * 请求在线数据，如果在线数据获取得到的话，将此缓存到本地，
     * 如果在线的没有获取到的话，那么就读取本地数据库的数据
     * @param ownerId 拥有者id
     * @param type 轮播图的类型
     * @return 轮播列表
     */
    private Single<List<SlideShowDataBean>> loadBanner(int ownerId, String type) {
        // Order matters: doOnSuccess sits before onErrorResumeNext, so only remote slides are
        // saved, and local or default slides from the fallback are never written back; an
        // exception thrown by saveSlides also falls through to the local read.
        return mDataManager.getSlide(type)
                .doOnSuccess(mDBManager::saveSlides)
                .onErrorResumeNext(loadLocalSlides(ownerId));
    }

    /**
     * 加载本地的数据
     */
    private Single<Pair<List<CoursePackDataBean>, Boolean>> getLocalCourse(final int id) {

        return Single.create(new SingleOnSubscribe<Pair<List<CoursePackDataBean>, Boolean>>() {
            @Override
            public void subscribe(SingleEmitter<Pair<List<CoursePackDataBean>, Boolean>> emitter) throws Exception {
                List<CoursePackDataBean> localData;
                // An id of zero or below reads every cached course pack; a positive id reads only
                // that owner's packs.
                if (id <= 0) {
                    localData = mDBManager.findAllCoursePack();
                } else {
                    localData = mDBManager.findDataByOwnerId(id);
                }
                // The true flag marks the list as coming from the local cache, while
                // loadLatestCourse pairs remote data with false.
                emitter.onSuccess(new Pair<>(localData, true));
            }
        });
    }

    private Single<List<CoursePackDataBean>> getRemoteCourse(int id, int pageNumber, int pageSize) {
        // Each successfully fetched page, including later pages requested by loadMore, is inserted
        // into the local cache before it reaches the subscriber.
        return mDataManager.getCoursePacks(id, "1", pageNumber, pageSize)
                .doOnSuccess(mDBManager::insertCoursePacks);
    }

    /**
     * 获取课程
     */
    private Single<Pair<List<CoursePackDataBean>, Boolean>> loadLatestCourse(int id, int pageSize) {

        // Always requests page 1, since this backs a full refresh; if the request or the cache
        // insert fails, the cached packs are emitted instead, flagged true.
        return getRemoteCourse(id, 1, pageSize)
                .map(new Function<List<CoursePackDataBean>, Pair<List<CoursePackDataBean>, Boolean>>() {
                    @Override
                    public Pair<List<CoursePackDataBean>, Boolean> apply(List<CoursePackDataBean> coursePackDataBeans) throws Exception {
                        return new Pair<>(coursePackDataBeans, false);
                    }
                })
                .onErrorResumeNext(getLocalCourse(id));
    }

    public void getLatestData(int ownerId, String desc, int pageSize) {
        // Cancels an unfinished refresh or page load so that only the newest request reaches the
        // view.
        RxUtil.dispose(mDisposable);

        // zip waits for both sources; each falls back to local data on error, so the error branch
        // is reached only when a fallback itself fails. Example: with the network down, the view
        // gets the cached slides (or the three defaults) plus the cached packs with flag true.
        mDisposable = Single.zip(loadBanner(ownerId, desc),
                loadLatestCourse(ownerId, pageSize),
                Pair::new)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<Pair<List<SlideShowDataBean>, Pair<List<CoursePackDataBean>, Boolean>>>() {
                    @Override
                    public void accept(Pair<List<SlideShowDataBean>, Pair<List<CoursePackDataBean>, Boolean>> pair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().finishRefreshLayout(true);
                            // The flag passed last is true when the packs came from the database
                            // and false when they came from the server.
                            getMvpView().onLatestDataLoaded(pair.first, pair.second.first, pair.second.second);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().finishRefreshLayout(true);
                        }
                    }
                });
    }

    /**
     * Fetches one further page from the server only, with no local fallback; the page number is
     * handed back to the view along with the results.
     */
    public void loadMore(int id, final int pageNumber, int pageSize) {
        RxUtil.dispose(mDisposable);

        mDisposable = getRemoteCourse(id, pageNumber, pageSize)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<CoursePackDataBean>>() {
                    @Override
                    public void accept(List<CoursePackDataBean> data) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            // Passes false where getLatestData passes true.
                            getMvpView().finishRefreshLayout(false);
                            // An empty page shows the load-accomplished string instead of calling
                            // onMoreDataLoaded.
                            if (data.size() > 0) {
                                getMvpView().onMoreDataLoaded(data, pageNumber);
                            } else {
                                getMvpView().showMessage(getMvpView().getContext().getString(R.string.imooc_load_accomplished));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingDialog(false);
                            getMvpView().finishRefreshLayout(false);
                            getMvpView().showMessage(getMvpView().getContext().getString(R.string.imooc_load_failed));
                        }
                    }
                });
    }


    private Single<List<CourseTypeDataBean>> loadLocalType() {
        return Single.create(new SingleOnSubscribe<List<CourseTypeDataBean>>() {
            @Override
            public void subscribe(SingleEmitter<List<CourseTypeDataBean>> emitter) throws Exception {
                emitter.onSuccess(mDBManager.findAllCoursePackType());
            }
        });
    }

    private Single<List<CourseTypeDataBean>> loadRemoteType() {
        // Errors become an empty list, so this Single never fails and the zip in loadType always
        // receives a remote value.
        return mDataManager.getCourseType()
                .onErrorResumeNext(Single.just(new ArrayList<>()));
    }

    /**
     * Loads course types, preferring server data over the cache, and filters them by the two id
     * lists before handing them to the view.
     */
    public void loadType(final ArrayList<Integer> positiveTypeIdFilter, final ArrayList<Integer> negativeTypeIdFilter) {
        RxUtil.dispose(mTypeDisposable);
        // zip subscribes to both sources, so the local table is read even when remote data is
        // used; a non-empty remote list wins (flag true), otherwise the cached list is used (flag
        // false). An empty server reply therefore behaves like a failed request.
        mTypeDisposable = Single.zip(loadRemoteType(), loadLocalType(), new BiFunction<List<CourseTypeDataBean>, List<CourseTypeDataBean>, Pair<List<CourseTypeDataBean>, Boolean>>() {
            @Override
            public Pair<List<CourseTypeDataBean>, Boolean> apply(List<CourseTypeDataBean> remoteTypes, List<CourseTypeDataBean> localTypes) throws Exception {
                if (!remoteTypes.isEmpty()) {
                    return new Pair<>(remoteTypes, true);
                } else {
                    return new Pair<>(localTypes, false);
                }
            }
        }).doOnSuccess(new Consumer<Pair<List<CourseTypeDataBean>, Boolean>>() {
            @Override
            public void accept(Pair<List<CourseTypeDataBean>, Boolean> pair) throws Exception {
                // Only remote data replaces the cache; deleting everything first means types the
                // server no longer returns are removed from the table.
                if (pair.second) {
                    // 来自于网络的数据直接删除旧的数据，使用最新从服务器获取的数据
                    mDBManager.deleteCoursePackTypeData();
                    mDBManager.insertCoursePackType(pair.first);
                }
            }
        }).map(new Function<Pair<List<CourseTypeDataBean>, Boolean>, List<CourseTypeDataBean>>() {
            @Override
            public List<CourseTypeDataBean> apply(Pair<List<CourseTypeDataBean>, Boolean> listBooleanPair) throws Exception {
                return filterType(listBooleanPair.first, positiveTypeIdFilter, negativeTypeIdFilter);
            }
        }).compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                if (isViewAttached()) {
                    getMvpView().setWaitingDialog(true);
                }
            }
        })).subscribe(new Consumer<List<CourseTypeDataBean>>() {
            @Override
            public void accept(List<CourseTypeDataBean> types) throws Exception {
                if (isViewAttached()) {
                    getMvpView().setWaitingDialog(false);
                    getMvpView().onTypeLoaded(types);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.e(throwable);
                if (isViewAttached()) {
                    getMvpView().setWaitingDialog(false);
                    getMvpView().onLoadTypeFail();
                }
            }
        });
    }

    /**
     * The positive filter wins: when it is non-null the negative one is ignored. Example: raws
     * with ids 1, 2, 3 and positive [2] give [2]; an empty positive list gives an empty result;
     * positive null and negative [2] give [1, 3]; both null return raws itself, not a copy.
     */
    private List<CourseTypeDataBean> filterType(List<CourseTypeDataBean> raws,
                                                final ArrayList<Integer> positiveTypeIdFilter,
                                                final ArrayList<Integer> negativeTypeIdFilter) {

        if (positiveTypeIdFilter == null && negativeTypeIdFilter == null) {
            return raws;
        }
        List<CourseTypeDataBean> types = new ArrayList<>();
        if (positiveTypeIdFilter != null) {
            for (CourseTypeDataBean raw : raws) {
                if (positiveTypeIdFilter.contains(raw.id)) {
                    types.add(raw);
                }
            }
        } else {
            for (CourseTypeDataBean raw : raws) {
                if (!negativeTypeIdFilter.contains(raw.id)) {
                    types.add(raw);
                }
            }
        }
        return types;
    }
}
