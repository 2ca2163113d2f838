/*
 * Runs order creation and the Alipay payment for PayOrderMvpView, keeping one disposable for order
 * requests and another for the payment, so each new call cancels only the earlier call of its own
 * kind. Order requests show the wait dialog and disable submit on subscribe, then pass the order
 * to the view or report an error. The Alipay flow runs the payment, reports its result to the
 * server and hands it to the view. Every callback checks isViewAttached, and detachView disposes
 * both subscriptions.
 */
package com.zaldenix.voaseries.ui.user.shop;

import android.util.Pair;

import com.alipay.alipayresult.PayResult;
import com.alipay.sdk.app.PayTask;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.WeixinOrderInfo;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;

import timber.log.Timber;

/**
 * 支付详情的presenter
 */

public class PayOrderPresenter extends BasePresenter<PayOrderMvpView> {

    /**
     * Holds the current order request; Alipay and WeChat order creation share it, so starting
     * either disposes the other.
     */
    private Disposable mDisposable;
    /**
     * Kept apart from mDisposable so creating an order does not cancel a payment in progress.
     */
    private Disposable mPayDisposable;
    private final DataManager mDataManager = DataManager.getInstance();

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable, mPayDisposable);
    }

    /**
     * Runs the Alipay payment for payInfo, then reports the result to the server before delivering
     * it to the view.
     */
    public void alipay(final PayTask payTask, final String payInfo) {
        RxUtil.dispose(mPayDisposable);
        mPayDisposable = Single.create(new SingleOnSubscribe<PayResult>() {
            @Override
            public void subscribe(SingleEmitter<PayResult> e) throws Exception {
                // payV2 returns the raw result map, wrapped in a PayResult from which the view
                // reads resultStatus.
                Map<String, String> resultMap = payTask.payV2(payInfo, true);
                RxUtil.invokeSuccess(e, new PayResult(resultMap));
            }
        }).flatMap(new Function<PayResult, SingleSource<PayResult>>() {
            @Override
            public SingleSource<PayResult> apply(PayResult payResult) throws Exception {
                // A failed server notification is turned into completion, so the view still gets
                // the payment result; only a failure of the payment call itself reaches the error
                // consumer.
                return mDataManager.notifyAlipayResult(payResult)
                        .onErrorComplete()
                        .andThen(Single.just(payResult));
            }
        }).compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<PayResult>() {
                    @Override
                    public void accept(PayResult payResult) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onAlipayResult(payResult);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // An error here ends in showError, whose dialog finishes the screen.
                            getMvpView().showError("支付失败!");
                        }
                    }
                });
    }

    public void generateAlipayOrder(String subject,
                                    String fee,
                                    String body,
                                    int userId,
                                    int amount,
                                    int productId) {
        // Disposing first drops any earlier order request so its callbacks cannot deliver a second
        // order.
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.generateAlipayOrder(subject, fee, body,
                userId, amount, productId)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(true);
                            getMvpView().setSubmitClickable(false);
                        }
                    }
                }))

                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String orderInfo) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            // Submit stays disabled on success, as the view goes on to start the
                            // payment.
                            getMvpView().onAlipayOrderGenerated(orderInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            // Only a failure turns submit back on, though the error dialog still
                            // finishes the screen once dismissed.
                            getMvpView().setSubmitClickable(true);
                            getMvpView().showError("订单提交出现问题!");
                        }
                    }
                });
    }

    /**
     * wxkey receives the WeChat app id from the activity.
     */
    public void generateWeixinOrder(String wxkey,
                                    int uid,
                                    String price,
                                    int amount,
                                    int productId) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.generateWeixinOrder(wxkey, uid, price, amount, productId)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(true);
                            getMvpView().setSubmitClickable(false);
                        }
                    }
                }))
                .subscribe(new Consumer<Pair<Boolean, WeixinOrderInfo>>() {
                    @Override
                    public void accept(Pair<Boolean, WeixinOrderInfo> orderInfoPair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            // first marks whether the order info passed its check; if not, the
                            // info is dropped and an error shown, with submit left disabled.
                            if (orderInfoPair.first) {
                                getMvpView().onWeixinOrderGenerated(orderInfoPair.second);
                            } else {
                                getMvpView().showError("订单信息异常,验证失败!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().setSubmitClickable(true);
                            getMvpView().showError("订单提交出现问题!");
                        }
                    }
                });
    }
}
