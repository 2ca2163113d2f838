/*
 * Presenter for the lesson screen that runs three DataManager requests: deducting credit, adding
 * credit after a share, and generating a PDF. Each request has its own Disposable field. Starting
 * a request disposes the previous one of the same kind, so only the latest reports back. Results
 * and errors reach the view only while it is attached, and detachView disposes all three. The
 * Single chains are composed with RxUtil's IO scheduler transformer.
 */
package com.zaldenix.module.headlinetalk.ui.lesson;

import android.util.Pair;

import com.zaldenix.module.headlinetalk.data.DataManager;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class LessonPlayPresenter extends BasePresenter<LessonPlayMvpView> {

    /**
     * Four distinct codes from 1000 to 1003; none of them is read inside this class.
     */
    public static int TYPE_DOWNLOAD = 1000;
    public static int PDF_ENG = 1001;
    public static int PDF_CN = 1002;
    public static int PDF_BOTH = 1003;

    private DataManager mDataManager = DataManager.getInstance();

    private Disposable mCreditDisposable;

    private Disposable mGetPdfSub;


    @Override
    public void detachView() {
        super.detachView();
        // Disposing all three requests here stops results from arriving after the view is gone.
        RxUtil.dispose(mCreditDisposable, mGetPdfSub, mScoreDisposable);
    }


    /**
     * 扣除积分
     */
    public void deductCredit(int type, int uId, int voaId) {
        RxUtil.dispose(mCreditDisposable);
        mCreditDisposable = mDataManager.deductCredit(uId, voaId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Pair<Integer, Integer>>() {
                    @Override
                    public void accept(Pair<Integer, Integer> pair) throws Exception {
                        if (isViewAttached()) {
                            // The caller's type is passed back unchanged; the pair returned by the
                            // server is not used.
                            getMvpView().onDeductIntegralSuccess(type);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            throwable.printStackTrace();
                            getMvpView().showToast(" 积分扣取失败！");
                        }
                    }
                });
    }

    /**
     * Holds the share-credit request; it is declared here but is disposed in detachView with the
     * others.
     */
    private Disposable mScoreDisposable;


    //更新用户的积分
    public void updateScore(String srid, int uid, int voaid) {
        RxUtil.dispose(mScoreDisposable);
        // srid must be a numeric string, such as the "7" or "19" codes the share listener
        // produces; anything else throws NumberFormatException before the request is made.
        mScoreDisposable = mDataManager.addCredit(uid, voaid, Integer.parseInt(srid))
                .compose(RxUtil.applySingleIoScheduler()).subscribe(new Consumer<Pair<Integer, Integer>>() {
                    @Override
                    public void accept(Pair<Integer, Integer> pair) throws Exception {
                        if (isViewAttached()) {
                            // The first value is shown as the points gained and the second as the
                            // current total, so a pair of (5, 120) reports 5 gained and 120 in
                            // total.
                            String msg = "分享成功" + pair.first + "分，当前积分为：" + pair.second + "分";
                            getMvpView().showToast(msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        Timber.e("分享积分失败");
                        if (isViewAttached()) {
                            // Only the credit update failed at this point, so the user is still
                            // told the share succeeded.
                            getMvpView().showToast("分享成功");
                        }
                    }
                });
    }

    public void getPdf(String uid,String formatAudioId,int type) {
        RxUtil.dispose(mGetPdfSub);
        mGetPdfSub = mDataManager.getPDF(uid,formatAudioId,type).compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        if (isViewAttached()) {
                            // The server response string is passed to the dialog unchanged.
                            getMvpView().showPdfFinishDialog(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            throwable.printStackTrace();
                            getMvpView().showToast("生成pdf失败");
                        }
                    }
                });
    }
}
