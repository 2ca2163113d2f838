/*
 * Implements the verification-code contract with two back ends: a Retrofit check call that decides
 * whether a number may receive a code, and the SMSSDK library that sends and verifies codes.
 * Constructors store optional networking pieces, and init fills any missing one with a default
 * before building the ApiService. Send and submit each wrap one SDK request in a Completable,
 * registering a handler per subscription and clearing handlers when the stream ends. sCountryCode
 * is static, so a change applies to every instance and every later request.
 */
package com.zaldenix.module.sms.mob;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.zaldenix.module.sms.ISmsProvider;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.retrofit2.creator.ServiceCreator;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Mob短信服务实现
 */

public class MobSmsProvider implements ISmsProvider {
    private ApiService mApiService;

    private RxJava2CallAdapterFactory mRxJavaFactory;
    private GsonConverterFactory mGsonFactory;
    private OkHttpClient mClient;

    public static String sCountryCode = "86";

    public MobSmsProvider() {
        init();
    }

    /**
     * Any argument may be null; init replaces each null with a default, so a caller can, for
     * example, share only its OkHttpClient.
     */
    public MobSmsProvider(OkHttpClient client,
                          GsonConverterFactory gsonFactory,
                          RxJava2CallAdapterFactory rxJavaFactory) {
        mClient = client;
        mGsonFactory = gsonFactory;
        mRxJavaFactory = rxJavaFactory;
        init();
    }

    /**
     * Must run after the fields are assigned, since it reads them to decide which defaults to
     * create. ServiceCreator then gets the final client and factories together with
     * ApiService.ENDPOINT.
     */
    private void init() {
        if (mGsonFactory == null) mGsonFactory = GsonConverterFactory.create();
        if (mRxJavaFactory == null) mRxJavaFactory = RxJava2CallAdapterFactory.create();
        if (mClient == null) mClient = new OkHttpClient.Builder().build();

        mApiService = ServiceCreator.createService(ApiService.class, ApiService.ENDPOINT,
                mClient,
                mGsonFactory,
                mRxJavaFactory);
    }

    @Override
    public Completable checkThenSendVerifyCode(String phoneNumber) {
        // sendVerifyCode is called while the chain is assembled, but its Completable.create body
        // only runs on subscription. So the SDK request happens only after parse completes; an
        // already-registered or failed check ends the stream with that error and sends no code.
        return mApiService.checkPhoneNumber(phoneNumber, "json")
                .flatMapCompletable(ApiResponse.CheckPhoneNumber::parse)
                .andThen(sendVerifyCode(phoneNumber));
    }

    @Override
    public Completable sendVerifyCode(final String phoneNumber) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                EventHandler eventHandler = new EventHandler() {
                    @Override
                    public void afterEvent(int event, int result, Object data) {
                        Timber.i("after send verify code, event: %s, result: %s, data: %s", event, result, data);
                        // 2: 获取验证码事件, -1: 成功
                        if (event == 2) {
                            // An event-2 callback with any result other than -1 ends the stream
                            // with an error. So does a callback for any other event, since this
                            // handler was registered for the send request alone.
                            if (result == -1) {
                                RxUtil.invokeComplete(emitter);
                            } else {
                                RxUtil.invokeError(emitter, new Throwable("event result not complete!"));
                            }
                        } else {
                            RxUtil.invokeError(emitter, new Throwable("event code illegal!"));
                        }
                    }
                };

                // Handlers are cleared before registering so that this subscription's handler is
                // the one that gets the callback. doFinally clears them again on complete, error
                // or dispose, so a second send or submit subscribed before the first ends replaces
                // the first's handler.
                SMSSDK.unregisterAllEventHandler();
                SMSSDK.registerEventHandler(eventHandler);
                SMSSDK.getVerificationCode(sCountryCode, phoneNumber);
            }
        }).doFinally(() -> SMSSDK.unregisterAllEventHandler());
    }

    @Override
    public Completable submitVerifyCode(final String phoneNumber, final String verifyCode) {
        // Works like sendVerifyCode but submits the code the user entered and waits for event 3
        // instead of event 2.
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                EventHandler eventHandler = new EventHandler() {
                    @Override
                    public void afterEvent(int event, int result, Object data) {
                        Timber.i("after submit verify code, event: %s, result: %s, data: %s", event, result, data);
                        // 3: 提交验证码事件, -1: 成功
                        if (event == 3) {
                            // Non-success results and events other than 3 both fail the stream, so
                            // a rejected submission surfaces as onError rather than completion.
                            if (result == -1) {
                                RxUtil.invokeComplete(emitter);
                            } else {
                                RxUtil.invokeError(emitter, new Throwable("event result not complete!"));
                            }
                        } else {
                            RxUtil.invokeError(emitter, new Throwable("event code illegal!"));
                        }
                    }
                };

                // Same handler reset as in sendVerifyCode; it also drops a send handler that is
                // still waiting.
                SMSSDK.unregisterAllEventHandler();
                SMSSDK.registerEventHandler(eventHandler);
                SMSSDK.submitVerificationCode(sCountryCode, phoneNumber, verifyCode);
            }
        }).doFinally(() -> SMSSDK.unregisterAllEventHandler());
    }
}
