/*
 * Runs the study screen's network work through DataManager and hands results to the attached
 * StudyMvpView. Each request kind keeps its own Disposable. Starting a request disposes the
 * previous one of that kind, and detachView disposes them all. Every callback that touches the
 * view first checks isViewAttached, so late results after detach are dropped. Failures are logged
 * with Timber and, except for credit adding and read counts, reported to the view through a
 * failure callback.
 */
package com.zaldenix.voaseries.ui.study;

import android.text.TextUtils;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.ComplexAdInfo;
import com.zaldenix.voaseries.data.model.UpdateScoreInfo;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaDetail;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class StudyPresenter extends BasePresenter<StudyMvpView> {
    private final DataManager mDataManager;

    /**
     * One field per request kind means at most one request of each kind is still subscribed, so an
     * older result can't overwrite a newer one.
     */
    private Disposable mDisposable;
    private Disposable mCreditDisposable;
    private Disposable mDetailDisposable;
    private Disposable mPdfDisposable;
    private Disposable mPdfCreditDisposable;

    public StudyPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();

        // Disposing here stops pending work once the view is gone. The isViewAttached checks cover
        // results that arrive in between.
        RxUtil.dispose(mDisposable,
                mCreditDisposable,
                mDetailDisposable,
                mPdfDisposable,
                mPdfCreditDisposable);
    }

    public void getBannerAdInfo() {
        RxUtil.dispose(mDisposable);
        // The map step adds a fixed base address in front of picUrl, changing the received object
        // itself, so the view gets a full address instead of a relative path.
        mDisposable = mDataManager.getBannerAdInfo("217")
                .map(new Function<ComplexAdInfo, ComplexAdInfo>() {
                    @Override
                    public ComplexAdInfo apply(ComplexAdInfo complexAdInfo) throws Exception {
                        complexAdInfo.picUrl = "http://static3.acme.example/dev/" + complexAdInfo.picUrl;
                        return complexAdInfo;
                    }
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<ComplexAdInfo>() {
                    @Override
                    public void accept(ComplexAdInfo adInfo) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onBannerAdInfoLoaded(adInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onLoadBannerFailed();
                        }
                    }
                });
    }

    /**
     * On success the view gets creditChange and totalCredit. On failure the error is only logged,
     * and the view is not told.
     */
    public void addCredit(int userId, int voaId, int srId) {
        RxUtil.dispose(mCreditDisposable);
        mCreditDisposable = mDataManager.addCredit(userId, voaId, srId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<UpdateScoreInfo>() {
                    @Override
                    public void accept(UpdateScoreInfo info) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onShareCreditAdded(info.creditChange, info.totalCredit);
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

    /**
     * voaId is final so the success callback can hand it back with the details, which lets the
     * view match them to the article it asked for.
     */
    public void refreshDetail(final int voaId) {
        RxUtil.dispose(mDetailDisposable);

        mDetailDisposable = mDataManager.getLatestDetail(voaId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<VoaDetail>>() {
                    @Override
                    public void accept(List<VoaDetail> details) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onRefreshDetailLoaded(voaId, details);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage(R.string.refresh_detail_fail);
                        }
                    }
                });
    }

    public void increaseReadCount(int userId, final int voaId) {
        // Both lists have one element, [voaId] and [1], so the call raises one article's count by
        // one.
        List<Integer> ids = new ArrayList<>(); ids.add(voaId);
        List<Integer> counts = new ArrayList<>(); counts.add(1);

        // The subscription is not stored, so repeated calls don't cancel one another and
        // detachView does not dispose it.
        mDataManager.updateReadCount(userId, ids, counts)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        Timber.i("increase voaId %s success", voaId);
                    }
                }, Timber::e);
    }

    /**
     * voa and languageOption are not needed for the deduction itself; they are passed through to
     * onPdfCreditDeducted.
     */
    public void reducePdfCredit(int userId, final Voa voa, final int languageOption) {
        RxUtil.dispose(mPdfCreditDisposable);

        mPdfCreditDisposable = mDataManager.deductCredit(userId, voa.voaid)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<UpdateScoreInfo>() {
                    @Override
                    public void accept(UpdateScoreInfo info) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onPdfCreditDeducted(info.creditChange, info.totalCredit, voa, languageOption);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onPdfCreditDeductFail();
                        }
                    }
                });
    }


    public void getPdfPath(final Voa voa, int pdfLanguageOption) {
        RxUtil.dispose(mPdfDisposable);

        mPdfDisposable = mDataManager.getPDFPath(voa.voaid, pdfLanguageOption)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (isViewAttached()) {
                            // TextUtils.isEmpty is true for both null and "", so an empty answer
                            // takes the same failure path as an error.
                            if (TextUtils.isEmpty(s)) {
                                Timber.w("empty path");
                                getMvpView().onPdfPathFail();
                            } else {
                                getMvpView().onPdfPathLoaded(s, voa);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().onPdfPathFail();
                        }
                    }
                });
    }
}
