/*
 * Picks one Executor when the class loads and starts AsyncTasks on it: the shared AsyncTask thread
 * pool from Honeycomb on, otherwise the task's own execute.
 */
package com.youdao.sdk.other;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorUtils {
    static {
        configureExecutor();
    }

    public static Executor executor;

    public static void configureExecutor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executor = AsyncTask.THREAD_POOL_EXECUTOR;
        } else {
            // On these releases both methods below call task.execute, so this executor is never
            // handed a task.
            executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Same as execute, with an extra Preconditions main-thread check before the task starts.
     */
    public static <P> void executeOnMainThread(AsyncTask<P, ?, ?> task, P... args) {
        Preconditions.checkNotNull(task, "Unable to execute null AsyncTask.");
        Preconditions.ensureMainThread("AsyncTask must be executed on the main thread");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executor, args);
        } else {
            task.execute(args);
        }
    }


    public static <P> void execute(AsyncTask<P, ?, ?> task, P... args) {
        Preconditions.checkNotNull(task, "Unable to execute null AsyncTask.");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executor, args);
        } else {
            task.execute(args);
        }
    }
}
