package com.meltatec.omgbase.executors;

import com.meltatec.omgbase.utils.ThreadUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's executors: the main thread (now or after a delay) and a pool for network work.
 */
public class OMAppExecutors {
    private static final OMAppExecutors INSTANCE = new OMAppExecutors();

    private final MainThreadExecutor mainThread = new MainThreadExecutor();
    private final Executor networkIO = Executors.newFixedThreadPool(3, ThreadUtils.daemonThreads("omg-network"));

    public static OMAppExecutors getInstance() {
        return INSTANCE;
    }

    public MainThreadExecutor mainThread() {
        return mainThread;
    }

    public Executor networkIO() {
        return networkIO;
    }

    /**
     * Posts to the main looper, also when called on the main thread.
     */
    public static class MainThreadExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            execute(command, 0);
        }

        public void execute(Runnable command, long delayMs) {
            ThreadUtils.runOnUiThreadDelayed(command, delayMs);
        }
    }
}
