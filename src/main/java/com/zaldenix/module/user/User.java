/*
 * Account record mapped by Gson, with each SerializedName tying a field to a JSON key. Beyond the
 * plain fields, it works out the VIP tier from the vipStatus string and converts stored units:
 * money from hundredths to whole units, and the expire time from seconds to a formatted date.
 */
package com.zaldenix.module.user;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class User {
    @SerializedName("uid")
    public int uid;

    @SerializedName("name")
    public String name = "";

    @SerializedName("nickname")
    public String nickname = "";

    @SerializedName("email")
    public String email = "";

    @SerializedName("img_url")
    public String imgUrl = "";

    @SerializedName("mobile")
    public String mobile = "";

    /**
     * 以分为单位
     */
    @SerializedName("money")
    public int money;

    /**
     * 用户当前积分数
     */
    @SerializedName("credit")
    public int credit;


    /**
     * vip 有效期
     */
    @SerializedName("vip_expire_time")
    public long vipExpireTime;

    /**
     * <ul>
     * <li>"0" 非VIP</li>
     * <li>"1" 普通VIP</li>
     * <li>"其他" 黄金VIP</li>
     * </ul>
     */
    @SerializedName("vip_status")
    public String vipStatus;

    /**
     * iyubi 钱包余额数
     */
    @SerializedName("iyubi_amount")
    public int iyubiAmount;

    /**
     * is_temp：
     * 0 为普通用户
     * 1 为临时用户
     */
    @SerializedName("is_temp")
    public boolean isTemp;

    /**
     * @param dateFormat
     * @return vip过期的日期, 该方法调用前, vipExpireTime必须是秒值.
     */
    public String getVipExpireTimeInFormat(SimpleDateFormat dateFormat) {
        // Seconds are turned into milliseconds for Date; for example, 86400 becomes 86,400,000 ms.
        return dateFormat.format(new Date(vipExpireTime * 1000L));
    }

    /**
     * @return 该用户是否有vip
     */
    public boolean isVip() {
        // Traced: "0" gives false, "1" gives true, "999" is true through isDiamondVip, and "5" is
        // true through isGoldenVip. Null passes the first test, fails the next two, and fails in
        // isGoldenVip because parseInt throws, so the result is false.
        return !"0".equals(vipStatus)
                && ("1".equals(vipStatus)
                || isDiamondVip()
                || isGoldenVip());
    }

    /**
     * @return 该用户是否是钻石用户.
     */
    public boolean isDiamondVip() {
        return "999".equals(vipStatus);
    }

    /**
     * 是否是金配音VIP（大于1即为金配音VIP）
     *
     * @return
     */
    public boolean isGoldenVip() {
        boolean flag = false;
        try {
            // Null or non-numeric text lands in the catch and counts as not golden; "999" is over
            // 1, so it counts as golden as well as diamond.
            flag = Integer.parseInt(vipStatus) > 1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 以元为单位
     *
     * @return
     */
    public float getMoney() {
        // For example, 1234 gives roughly 12.34 as a float.
        return money * 0.01f;
    }

    /**
     * @return 是否是临时身份的用户.
     */
    public boolean isTempUser() {
        return isTemp;
    }

}
