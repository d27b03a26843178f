package com.meltatec.omgbase.utils;

import android.os.Handler;
import android.os.Looper;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background tasks with their result on the main thread, and main-thread posts.
 */
public final class ThreadUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Executor SINGLE = Executors.newSingleThreadExecutor(daemonThreads("omg-single"));

    /**
     * Daemon threads, so that pending work never keeps the process alive.
     */
    public static ThreadFactory daemonThreads(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void cancelRunOnUIThread(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }

    /**
     * Tasks run one after another on one thread.
     */
    public static <T> void executeBySingle(Task<T> task) {
        SINGLE.execute(task);
    }

    public static <T> void executeByIo(Task<T> task) {
        OMAppExecutors.getInstance().networkIO().execute(task);
    }

    /**
     * A cancelled task still finishes doInBackground if it has begun, but gets no onSuccess.
     */
    public static void cancel(Task<?> task) {
        task.cancelled = true;
    }

    public abstract static class Task<T> implements Runnable {
        private volatile boolean cancelled;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            try {
                T result = doInBackground();
                runOnUiThread(() -> {
                    if (!cancelled) {
                        onSuccess(result);
                    }
                });
            } catch (Throwable t) {
                OMLog.error("task failed", t);
            }
        }
    }

    public abstract static class SimpleTask<T> extends Task<T> {
    }
}
