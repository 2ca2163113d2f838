/*
 * Gson-mapped account record. The VIP checks read the string vipStatus code, and the expire time
 * and money are turned into display values.
 */
package com.zaldenix.voaseries.data.model;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class User {
    @SerializedName("uid")
    public int uid;
    @SerializedName("name")
    public String name = "";
    @SerializedName("email")
    public String email = "";
    @SerializedName("img_url")
    public String imgUrl = "";
    @SerializedName("mobile")
    public String mobile = "";
    @SerializedName(value = "vip_status")
    public String vipStatus;//0：非VIP，1：普通VIP，2：黄金VIP，999：钻石VIP
    @SerializedName(value = "vip_expire_time")
    public long vipExpireTime;
    @SerializedName(value = "credit")
    public int credit;
    @SerializedName(value = "money")
    public int money;
    @SerializedName(value = "iyubi_amount")
    public int iyubiAmount;
    @SerializedName("is_temp")
    public boolean isTemp;

    /**
     * Multiplies by 1000 because Date takes milliseconds, so vipExpireTime is read as seconds
     * since the epoch.
     */
    public String getVipExpireTimeInFormat(SimpleDateFormat sdf) {
        return sdf.format(new Date(vipExpireTime * 1000));
    }

    /**
     * "0" gives false, and "1" and "999" give true. Any other value is left to isGoldenVip, so a
     * null or non-numeric status ends up false.
     */
    public boolean isVip() {
        if ("0".equals(vipStatus)) {
            return false;
        }
        if ("1".equals(vipStatus)) {
            return true;
        }
        if (isDiamondVip()) {
            return true;
        }
        return isGoldenVip();
    }

    public boolean isDiamondVip() {
        return "999".equals(vipStatus);
    }

    /**
     * Any integer above 1 counts, so "999" is golden too. A null or non-numeric value makes
     * parseInt throw, which is caught and gives false.
     */
    public boolean isGoldenVip() {
        try {
            return Integer.parseInt(vipStatus) > 1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * money is stored in hundredths, so 250 returns 2.5.
     */
    public float getMoney() {
        return 0.01f * this.money;
    }

    public boolean isTempUser() {
        return isTemp;
    }
}
