package com.ixlalor.membership.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts work to the main thread or to a shared background pool. Both always queue the runnable,
 * even when called on the target thread.
 */
public class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();

    public static void postOnBackgroundThread(Runnable runnable) {
        BACKGROUND_EXECUTOR.execute(runnable);
    }

    public static void postOnMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
