/*
 * Presenter behind that view, driving its download flow through DataManager with RxJava Singles.
 * The view first calls checkUserCreditThenDownload; if credit is at least 20 the view is told via
 * onCheckCreditThenDownloadPassed and can then call deductCreditThenDownload. getDetail is a
 * separate detail fetch. Each subscription goes into one CompositeDisposable, and every callback
 * checks isViewAttached before touching the view, so results that arrive after detach are dropped.
 */
package com.zaldenix.headlinelibrary.ui.common;

import android.util.Pair;

import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.data.model.UserBasicInfo;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import timber.log.Timber;

public class DLHolderPresenter  extends BasePresenter<DLHolderMvpView> {
    private final DataManager mDataManager;

    private Disposable mDisposable;

    /**
     * Holds every request subscription so detachView can cancel them together.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public DLHolderPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
        // clear() rather than dispose() disposes the current requests but keeps the container
        // usable, so requests added after the view attaches again still run.
        mDisposables.clear();
    }

    /**
     * Fetches the details for the headline's type and id. An empty list never reaches the view,
     * and errors are only logged, so the view gets no callback in either case.
     */
    public void getDetail(final Headline headline) {
        mDisposables.add(mDataManager.getDetails(headline.type, headline.id)
                .compose(RxUtil.<List<HeadlineDetail>>applySingleIoScheduler())
                .subscribe(new Consumer<List<HeadlineDetail>>() {
                    @Override public void accept(List<HeadlineDetail> detail) throws Exception {

                        if (isViewAttached() && detail.size()>0) {
                            getMvpView().onDetailsLoaded(headline, detail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                    }
                }));

    }

    /**
     * Only reads the user's credit; nothing is deducted here. A credit of 19 shows the shortage
     * message, while 20 or more hands uid and headline back to the view.
     */
    public void checkUserCreditThenDownload(final int uid, final Headline headline) {
        mDisposables.add(mDataManager.getUserBasicInfo(uid)
                .map(new Function<UserBasicInfo, Integer>() {
                    @Override public Integer apply(UserBasicInfo userBasicInfo) throws Exception {
                        return userBasicInfo.credit;
                    }
                })
                .compose(RxUtil.<Integer>applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setDownloadBtn(false);
                        }
                    }
                }, new Action() {
                    @Override public void run() throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setDownloadBtn(true);
                        }
                    }
                }))
                .subscribe(new Consumer<Integer>() {
                    @Override public void accept(Integer credit) throws Exception {
                        if (isViewAttached()) {
                            if (credit < 20) {

                                    getMvpView().showMessage("您的积分不够，您可以通过完成任务获取积分或购买vip！");

                            } else {
                                getMvpView().onCheckCreditThenDownloadPassed(uid, headline);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed lookup is logged and shown as a generic busy message, not as a
                    // shortage.
                    @Override public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("服务器忙，请稍后再试!");
                        }
                    }
                }));
    }

    /**
     * The headline id must parse as an integer. Otherwise parseInt throws right here, before
     * anything is subscribed, so neither consumer below runs.
     */
    public void deductCreditThenDownload(int uid, final Headline headline) {
        mDisposables.add(mDataManager.deductCredit(uid, Integer.parseInt(headline.id))
                .compose(RxUtil.<Pair<Integer, Integer>>applySingleIoScheduler())
                .subscribe(new Consumer<Pair<Integer, Integer>>() {
                    // The pair's first and second values reach the view as the before and credit
                    // arguments, in that order. The button is re-enabled on success and on failure
                    // alike.
                    @Override public void accept(Pair<Integer, Integer> pair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setDownloadBtn(true);
                            getMvpView().onDeductCreditFinished(headline, pair.first, pair.second);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setDownloadBtn(true);
                            getMvpView().showMessage(R.string.headline_deduct_credit_failed);
                        }
                    }
                }));
    }


}
