/*
 * Holds a user's VIP state and contact fields. vipStatus uses the same string codes as User, and
 * the "0" default is always overwritten by the constructor argument.
 */
package com.zaldenix.voaseries.data.model;

public class UserVIPInfo {
    public long expireTime;
    public int amount;
    public String vipStatus = "0";//1：普通VIP，2：黄金VIP，999：钻石VIP
    public String email = "";
    public String imgUrl = "";
    public String mobile = "";

    public UserVIPInfo(long expireTime, int amount, String vipStatus, String email, String imgUrl, String mobile) {
        this.expireTime = expireTime;
        this.amount = amount;
        this.vipStatus = vipStatus;
        this.email = email;
        this.imgUrl = imgUrl;
        this.mobile = mobile;
    }
}
