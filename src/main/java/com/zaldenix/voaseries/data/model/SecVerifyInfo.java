/*
 * Login state and phone number from one-click verification; user is not set by the constructor and
 * stays null until assigned.
 */
package com.zaldenix.voaseries.data.model;

import com.zaldenix.module.user.User;

/**
 * 一键登录鉴定。
 */
public class SecVerifyInfo {
    public String phoneNumber;
    public boolean isLogin;

    public User user;

    public SecVerifyInfo(boolean isLogin, String phoneNumber) {
        this.isLogin = isLogin;
        this.phoneNumber = phoneNumber;
    }
}
