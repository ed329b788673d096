package com.ixlalor.membership.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /**
     * Runs the task on a background thread; an exception it throws stays in the
     * discarded Future.
     */
    public static void postOnBackgroundThread(Runnable runnable) {
        BACKGROUND.submit(runnable);
    }
}
