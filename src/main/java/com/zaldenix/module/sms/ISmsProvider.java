/*
 * Contract for phone verification codes: check-then-send, plain send and submit, each reported as
 * a Completable.
 */
package com.zaldenix.module.sms;

import io.reactivex.Completable;

/**
 * 提供验证码相关服务
 */

public interface ISmsProvider {
    Completable checkThenSendVerifyCode(String phoneNumber);
    Completable sendVerifyCode(String phoneNumber);
    Completable submitVerifyCode(String phoneNumber, String verifyCode);
}
