/*
 * Runs the server calls behind a credit-gated download: a lookup of the user's credit, a credit
 * deduction for one voa, and a fetch of the latest detail for a voa. Each call goes through
 * RxUtil's single IO scheduler transformer. On a result or an error, the view is told only if it
 * is still attached at that moment. The uid, voa and listener pass through unchanged, so the view
 * can carry on the download from its callback.
 */
package com.zaldenix.voaseries.ui.common.download;

import com.zaldenix.dlex.interfaces.IDListener;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.UserBasicInfo;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaDetail;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import timber.log.Timber;

/**
 * 负责下载的积分判断
 */
class VoaDownCheckPresenter extends BasePresenter<VoaDownCheckMvpView> {

    private final DataManager mDataManager;

    public VoaDownCheckPresenter() {
        mDataManager = DataManager.getInstance();
    }

    public void checkUserCreditThenDownload(int uid, Voa voa, IDListener listener) {
        mDataManager.getUserBasicInfo(uid)
                .map((Function<UserBasicInfo, Integer>) userBasicInfo -> userBasicInfo.credit)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(credit -> {
                    if (isViewAttached()) {
                        getMvpView().onCheckCreditResult(credit, uid, voa, listener);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().onCheckCreditFailed();
                    }
                });
    }

    public void deductCreditThenDownload(int uid, Voa voa, IDListener listener) {
        mDataManager.deductCredit(uid, voa.voaid)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(updateScoreInfo -> {
                    // Both values reach the view as they are; the view decides what a non-negative
                    // change means.
                    int creditChange = updateScoreInfo.creditChange;
                    int totalCredit = updateScoreInfo.totalCredit;
                    if (isViewAttached()) {
                        getMvpView().onDeductCreditFinished(voa, creditChange, totalCredit, listener);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().onDeductCreditFailed();
                    }
                });
    }

    /**
     * The result is only logged; no view callback runs on success or on failure.
     */
    public void getLatestDetail(int voaId) {
        mDataManager.getLatestDetail(voaId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe((Consumer<List<VoaDetail>>) voaDetails ->
                        Timber.i("get latest details success."), throwable -> {
                    Timber.e(throwable);
                    Timber.e("get latest details fail.");
                });
    }

}
