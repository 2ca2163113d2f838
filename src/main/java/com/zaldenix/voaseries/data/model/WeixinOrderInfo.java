/*
 * Carries the fields returned when an order is placed through WeChat Pay. The fields are kept as
 * strings, and the no-argument constructor leaves each one as an empty string.
 */
package com.zaldenix.voaseries.data.model;

/**
 * 微信支付下单结果
 */
public class WeixinOrderInfo {
    public String mchkey = "";
    public String partnerId = "";
    public String prepayId = "";
    public String nonceStr = "";
    public String timeStamp = "";
    public String sign = "";

    public WeixinOrderInfo() {
    }

    public WeixinOrderInfo(String mchkey, String partnerId, String prepayId, String nonceStr,
                           String timeStamp, String sign) {
        this.mchkey = mchkey;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.sign = sign;
    }
}
