/*
 * Loads and saves a user's simple profile for SimpleInfoActivity. getSimpleInfo first tries the
 * local database. When no row exists, it builds the info from the server's user detail, mapping
 * the free-text residence onto the province and city lists the view supplied and, failing that,
 * onto an IP-based location. submit sends the values to the server and stores them locally only
 * after the server completes, so later loads are served from the database. Both operations share
 * one Disposable: starting either cancels whichever is pending, and detachView disposes it.
 */
package com.zaldenix.voaseries.ui.user.info;

import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.SimpleInfo;
import com.zaldenix.voaseries.data.model.UserDetailInfo;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

class SimpleInfoPresenter extends BasePresenter<SimpleInfoMvpView> {

    private final DataManager mDataManager;
    private final DBManager mDBManager;
    private Disposable mDisposable;

    public SimpleInfoPresenter() {
        mDataManager = DataManager.getInstance();
        mDBManager = DBManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();

        // Every callback checks isViewAttached, so one that runs after detach leaves the view
        // untouched.
        RxUtil.dispose(mDisposable);
    }

    public void getSimpleInfo(final int uid, List<String> provinces, HashMap<String, List<String>> cityMap) {
        RxUtil.dispose(mDisposable);

        // The database lookup errors when nothing is stored, which switches to the server path;
        // that path ends in onErrorReturnItem, so a server failure still delivers an empty
        // SimpleInfo for the view to fill with defaults.
        mDisposable = findDB(uid).onErrorResumeNext(fetchServer(uid, provinces, cityMap))
                .compose(RxUtil.applySingleIoSchedulerWith(
                        new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (isViewAttached()) {
                                    getMvpView().setWaitDialog(true);
                                }
                            }
                        }
                ))
                .subscribe(new Consumer<SimpleInfo>() {
                    @Override
                    public void accept(SimpleInfo info) throws Exception {
                        Timber.i(info.toString());
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().onSimpleInfoLoaded(info);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        // On error the view only hides the wait dialog; onSimpleInfoLoaded is not
                        // called, so the current selections stay as they were.
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                        }
                    }
                });
    }

    private Single<SimpleInfo> findDB(int uid) {
        return Single.create(new SingleOnSubscribe<SimpleInfo>() {
            @Override
            public void subscribe(SingleEmitter<SimpleInfo> emitter) throws Exception {
                // A null row becomes an error so that onErrorResumeNext in getSimpleInfo falls
                // through to the server.
                SimpleInfo info = mDBManager.getSimpleInfo(uid);
                if (info != null) {
                    RxUtil.invokeSuccess(emitter, info);
                } else {
                    RxUtil.invokeError(emitter, new Throwable("not found"));
                }
            }
        });
    }

    private Single<SimpleInfo> fetchServer(int uid, List<String> provinces, HashMap<String, List<String>> cityMap) {
        return mDataManager.getUserDetail(uid)
                .flatMap(detailInfo -> {
                    return Single.zip(
                            Single.just(detailInfo),
                            parseLocation(detailInfo.resideLocation, uid, provinces, cityMap),
                            new BiFunction<UserDetailInfo, Pair<String, String>, SimpleInfo>() {
                                @Override
                                public SimpleInfo apply(UserDetailInfo userDetailInfo, Pair<String, String> pair) throws Exception {
                                    // gender must be a decimal integer string; a null or
                                    // non-numeric value throws, and the whole result then becomes
                                    // an empty SimpleInfo through onErrorReturnItem.
                                    int sex = Integer.parseInt(detailInfo.gender);
                                    return new SimpleInfo(sex, detailInfo.age, pair.first, pair.second, detailInfo.occupation);
                                }
                            });
                })
                // any failure falls back to an empty info
                .onErrorReturnItem(new SimpleInfo());
    }

    /**
     * Matches a residence string against the known provinces and cities by substring. The text is
     * split on single spaces. One token is tried first as a province, taking its first city, then
     * as a city in any province. Two tokens need a province in the first token; the second is
     * tried against that province's cities, defaulting to its first city. Anything else, such as
     * three tokens or no match, defers to an IP-based lookup.
     */
    private Single<Pair<String, String>> parseLocation(String location, int uid,
                                                       List<String> provinces, HashMap<String, List<String>> cityMap) {
        String proLoc = "";
        String cityLoc = "";
        boolean found = false;
        String[] array = location.split(" ");

        if (array.length == 1) {
            Pair<String, Boolean> cp = checkContainName(array[0], provinces);
            if (cp.second) {
                proLoc = cp.first;
                cityLoc = cityMap.get(proLoc).get(0);
                found = true;
            } else {
                Pair<String, String> cpc = checkOnlyCityName(array[0], cityMap);
                if (cpc != null) {
                    proLoc = cpc.first;
                    cityLoc = cpc.second;
                    found = true;
                }
            }


        } else if (array.length == 2) {
            Pair<String, Boolean> cp = checkContainName(array[0], provinces);
            if (cp.second) {
                proLoc = cp.first;
                Pair<String, Boolean> cpc = checkContainName(array[1], cityMap.get(proLoc));
                if (cpc.second) {
                    cityLoc = cpc.first;
                } else {
                    cityLoc = cityMap.get(proLoc).get(0);
                }

                found = true;
            }
        }

        if (found) {
            return Single.just(new Pair<>(proLoc, cityLoc));
        }

        // Each side of the IP pair is matched by substring. An empty province falls back to a
        // city-only search, and anything unmatched ends at the first province and its first city,
        // so the mapping yields a pair drawn from the lists whenever it completes.
        return mDataManager.getIPLocation(uid).map(new Function<Pair<String, String>, Pair<String, String>>() {
            @Override
            public Pair<String, String> apply(Pair<String, String> rawPair) throws Exception {
                String rawProvince = rawPair.first;
                String rawCity = rawPair.second;
                String targetPro;
                String targetCity;
                if (!TextUtils.isEmpty(rawProvince)) {
                    Pair<String, Boolean> cp = checkContainName(rawProvince, provinces);
                    if (cp.second) {
                        targetPro = cp.first;
                        Pair<String, Boolean> cpc = checkContainName(rawCity, cityMap.get(targetPro));
                        if (cpc.second) {
                            targetCity = cpc.first;
                        } else {
                            targetCity = cityMap.get(targetPro).get(0);
                        }
                    } else {
                        targetPro = provinces.get(0);
                        targetCity = cityMap.get(targetPro).get(0);
                    }
                } else if (!TextUtils.isEmpty(rawCity)) {
                    Pair<String, String> cpc = checkOnlyCityName(rawCity, cityMap);
                    if (cpc != null) {
                        targetPro = cpc.first;
                        targetCity = cpc.second;
                    } else {
                        targetPro = provinces.get(0);
                        targetCity = cityMap.get(targetPro).get(0);
                    }
                } else {
                    targetPro = provinces.get(0);
                    targetCity = cityMap.get(targetPro).get(0);
                }
                return new Pair<>(targetPro, targetCity);
            }
        });

    }

    /**
     * Returns the first list entry that occurs inside name, paired with true; with no hit it
     * returns name itself with false. For example, "AB-city" against ["X", "AB"] gives ("AB",
     * true). Both name and the list must be non-null.
     */
    private Pair<String, Boolean> checkContainName(String name, List<String> names) {
        boolean result = false;
        String resultName = name;
        for (String n : names) {
            if (name.contains(n)) {
                result = true;
                resultName = n;
                break;
            }
        }
        return new Pair<>(resultName, result);
    }

    /**
     * Searches each province's city list for a city contained in name and returns (province,
     * city), or null when none matches. HashMap key order is unspecified, so when several
     * provinces hold a matching city, which one wins does not follow the file order.
     */
    private Pair<String, String> checkOnlyCityName(String name, HashMap<String, List<String>> cityMap) {
        boolean found = false;
        String province = "";
        String city = "";
        for (String key : cityMap.keySet()) {
            Pair<String, Boolean> cp = checkContainName(name, cityMap.get(key));
            if (cp.second) {
                city = cp.first;
                province = key;
                found = true;
                break;
            }
        }

        if (found)  return new Pair<>(province, city);

        return null;
    }

    public void submit(final int uid, final SimpleInfo info) {
        RxUtil.dispose(mDisposable);

        // doOnComplete runs before the subscriber's completion, so the database already holds the
        // new info when onSubmitResult(true) fires; a server error skips the save.
        mDisposable = mDataManager.putSimpleInfo(uid, info.sex, info.age, info.province, info.city, info.identity)
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // If the save itself throws, the subscriber receives an error and the view
                        // is told the submit failed.
                        mDBManager.saveSimpleInfo(uid, info);
                    }
                })
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(true);
                        }
                    }
                }))
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().onSubmitResult(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().onSubmitResult(false);
                        }
                    }
                });
    }

}
