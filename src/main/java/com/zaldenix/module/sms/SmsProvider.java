/*
 * Routes every verification-code call from upper layers to one replaceable ISmsProvider held by an
 * eagerly built singleton. Callers get the instance, install the real provider with
 * setRealSmsProvider, then call the three methods. Until a provider is set, each method returns a
 * Completable that fails with a Throwable on subscribe.
 */
package com.zaldenix.module.sms;

import io.reactivex.Completable;

/**
 * 短信服务提供者，给上层提供服务，底层由设置的真实服务实现
 */

public class SmsProvider implements ISmsProvider {
    private static final SmsProvider sInstance = new SmsProvider();

    public static SmsProvider getInstance() {
        return sInstance;
    }

    private SmsProvider() {
    }

    private ISmsProvider mRealSmsProvider;

    /**
     * Returns this so installation can chain onto getInstance(); passing null puts every method
     * back into its failing branch.
     */
    public SmsProvider setRealSmsProvider(ISmsProvider smsProvider) {
        this.mRealSmsProvider = smsProvider;
        return this;
    }

    @Override
    public Completable checkThenSendVerifyCode(String phoneNumber) {
        // The provider is read when the method is called, not on subscribe, so a Completable built
        // before setRealSmsProvider still fails.
        if (mRealSmsProvider != null) {
            return mRealSmsProvider.checkThenSendVerifyCode(phoneNumber);
        } else {
            return Completable.error(new Throwable("no real sms provider!"));
        }
    }

    @Override
    public Completable sendVerifyCode(String phoneNumber) {
        if (mRealSmsProvider != null) {
            return mRealSmsProvider.sendVerifyCode(phoneNumber);
        } else {
            return Completable.error(new Throwable("no real sms provider!"));
        }
    }

    @Override
    public Completable submitVerifyCode(String phoneNumber, String verifyCode) {
        if (mRealSmsProvider != null) {
            return mRealSmsProvider.submitVerifyCode(phoneNumber, verifyCode);
        } else {
            return Completable.error(new Throwable("no real sms provider!"));
        }
    }
}
