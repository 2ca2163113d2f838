/*
 * Callbacks the presenter uses to drive the pay screen: wait dialog, submit state, errors, a
 * created Alipay or WeChat order, and an Alipay result.
 */
package com.zaldenix.voaseries.ui.user.shop;

import com.alipay.alipayresult.PayResult;
import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.WeixinOrderInfo;

/**
 * 支付订单的MvpView
 */

interface PayOrderMvpView extends MvpView {

    void setWaitDialog(boolean isVisible);

    void setSubmitClickable(boolean isClickable);

    void showError(String message);

    void onAlipayOrderGenerated(String orderInfo);

    void onAlipayResult(PayResult payResult);

    void onWeixinOrderGenerated(WeixinOrderInfo weixinOrderInfo);
}
