/*
 * Static helpers for RxJava 2 chains. The transformers subscribe to the source on the io scheduler
 * and deliver results on the Android main thread. The With variants also run onSubscribe on the
 * main thread before the work starts and, if given, onFinish after success, error or dispose. The
 * invoke helpers emit into Single, Maybe and Completable emitters only while the downstream is
 * still subscribed. dispose skips null and already disposed entries.
 */
package com.zaldenix.module.toolbox;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableTransformer;
import io.reactivex.MaybeEmitter;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx helpers: work on the io scheduler with results on the main thread, and safe disposing and emitting.
 */
public final class RxUtil {

    private RxUtil() {
    }

    /**
     * Null entries are skipped, so a caller may pass fields that are still null, in any mix with
     * live disposables.
     */
    public static void dispose(Disposable... disposables) {
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    public static <T> SingleTransformer<T, T> applySingleIoScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * As {@link #applySingleIoScheduler()}, with onSubscribe called on the main thread when the work starts and
     * onFinish when it ends, however it ends (a waiting dialog is shown and hidden so).
     */
    public static <T> SingleTransformer<T, T> applySingleIoSchedulerWith(Consumer<? super Disposable> onSubscribe,
                                                                       Action onFinish) {
        // Order matters here. The subscription travels upward, so the outer
        // subscribeOn(mainThread) runs doOnSubscribe on the main thread, and only then does
        // subscribeOn(io) move the source itself to io. doFinally sits after observeOn, so after
        // success or error it runs on the main thread once the result has been delivered. After
        // dispose it runs on the thread that called dispose.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .doOnSubscribe(onSubscribe)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(onFinish);
    }

    /**
     * As {@link #applySingleIoSchedulerWith(Consumer, Action)}, with nothing to do when the work ends.
     */
    public static <T> SingleTransformer<T, T> applySingleIoSchedulerWith(Consumer<? super Disposable> onSubscribe) {
        // Same ordering as the two-argument variant: onSubscribe runs on the main thread and the
        // source on io, with nothing run at the end.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .doOnSubscribe(onSubscribe)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static CompletableTransformer applyCompletableIoScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static CompletableTransformer applyCompletableIoSchedulerWith(Consumer<? super Disposable> onSubscribe,
                                                                      Action onFinish) {
        // Completable counterpart of applySingleIoSchedulerWith, with the same operator order and
        // the same threads for onSubscribe and onFinish.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .doOnSubscribe(onSubscribe)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(onFinish);
    }

    /**
     * As {@link #applyCompletableIoSchedulerWith(Consumer, Action)}, with nothing to do when the work ends.
     */
    public static CompletableTransformer applyCompletableIoSchedulerWith(Consumer<? super Disposable> onSubscribe) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .doOnSubscribe(onSubscribe)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The isDisposed check drops a value that arrives after the subscriber has gone, for example
     * after a screen disposed its request.
     */
    public static <T> void invokeSuccess(SingleEmitter<T> emitter, T value) {
        if (!emitter.isDisposed()) {
            emitter.onSuccess(value);
        }
    }

    /**
     * Without the check, an error emitted into a disposed emitter is passed to
     * RxJavaPlugins.onError instead of being dropped.
     */
    public static void invokeError(SingleEmitter<?> emitter, Throwable throwable) {
        if (!emitter.isDisposed()) {
            emitter.onError(throwable);
        }
    }

    public static void invokeError(CompletableEmitter emitter, Throwable throwable) {
        if (!emitter.isDisposed()) {
            emitter.onError(throwable);
        }
    }

    public static void invokeComplete(CompletableEmitter emitter) {
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    public static <T> void invokeSuccess(MaybeEmitter<T> emitter, T value) {
        if (!emitter.isDisposed()) {
            emitter.onSuccess(value);
        }
    }

    public static void invokeError(MaybeEmitter<?> emitter, Throwable throwable) {
        if (!emitter.isDisposed()) {
            emitter.onError(throwable);
        }
    }

    public static void invokeComplete(MaybeEmitter<?> emitter) {
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }
}
