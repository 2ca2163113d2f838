package com.zaldenix.sdk.other;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class ExecutorHolder {

    private static Executor sExecutor;

    static {
        buildExecutor();
    }

    private static void buildExecutor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
        } else {
            sExecutor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * A helper function to execute {@link android.os.AsyncTask AsyncTasks} in a
     * consistent manner, making sure that all {@link AsyncTask AsyncTasks} run
     * off a specific {@link Executor}.
     *
     * @param task A valid {@link android.os.AsyncTask} to execute.
     * @throws RuntimeException If the AsyncTask is null or execution was attempted off of
     * the main loop.
     */
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        if (task == null) {
            throw new RuntimeException("Unable to execute null AsyncTask.");
        }

        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new RuntimeException("AsyncTask must be executed on the main thread.");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Timber.i("sExecutor execute the task");
            task.executeOnExecutor(sExecutor, params);
        } else {
            task.execute(params);
        }
    }
}
