/*
 * Holds the Gson-mapped replies for the payment calls, and each turns its fields into a reactive
 * result through parse(). Alipay order creation yields the order string or fails. Weixin order
 * creation always emits a success flag with order details, and the Alipay notify call completes or
 * fails.
 */
package com.zaldenix.voaseries.data.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.module.toolbox.CompletableParser;
import com.zaldenix.module.toolbox.SingleParser;
import com.zaldenix.voaseries.data.model.WeixinOrderInfo;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface VipResponse {

    class GenerateAlipayOrder implements SingleParser<String> {

        @SerializedName("result")
        public String result;

        @SerializedName("message")
        public String message = "";

        @SerializedName("alipayTradeStr")
        public String orderInfo = "";

        @Override
        public Single<String> parse() {
            // Calling equals on the literal "200" keeps a null result, when JSON lacks the field,
            // from throwing. A success code with an empty alipayTradeStr still fails, with message
            // as the error text.
            if ("200".equals(result) && !TextUtils.isEmpty(orderInfo)) {
                return Single.just(orderInfo);
            } else {
                return Single.error(new Throwable(message));
            }
        }
    }

    class GenerateWeixinOrder implements SingleParser<Pair<Boolean, WeixinOrderInfo>> {

        /**
         * -233 is the value kept when the JSON has no retcode, so a missing code falls to the
         * failure branch.
         */
        @SerializedName("retcode")
        public int result = -233;
        @SerializedName("retmsg")
        public String message = "";

        @SerializedName("mch_key")
        public String mchkey = "";
        @SerializedName("mch_id")
        public String partnerId = "";
        @SerializedName("prepayid")
        public String prepayId = "";
        @SerializedName("noncestr")
        public String nonceStr = "";
        @SerializedName("timestamp")
        public String timeStamp = "";
        @SerializedName("sign")
        public String sign = "";


        @Override
        public Single<Pair<Boolean, WeixinOrderInfo>> parse() {
            // Failure is not an error here, because both branches emit a value and callers must
            // check the Boolean. On failure the info comes from WeixinOrderInfo's no-argument
            // constructor.
            if (result == 0) {
                WeixinOrderInfo weixinOrderInfo = new WeixinOrderInfo(
                        mchkey,
                        partnerId,
                        prepayId,
                        nonceStr,
                        timeStamp,
                        sign
                );
                return Single.just(new Pair<>(true, weixinOrderInfo));
            } else {
                return Single.just(new Pair<>(false, new WeixinOrderInfo()));
            }
        }
    }

    class NotifyAlipayResult implements CompletableParser {

        @SerializedName("code")
        public String code;

        @SerializedName("msg")
        public String msg;

        @Override
        public Completable parse() {
            // The literal-first equals again copes with a null code. Any other code fails with msg
            // as the text.
            if ("200".equals(code)) {
                return Completable.complete();
            } else {
                return Completable.error(new Throwable(msg));
            }
        }
    }
}
