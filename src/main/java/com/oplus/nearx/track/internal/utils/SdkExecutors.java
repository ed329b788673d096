/*
 * Holds one process-wide set of three executors. The single-thread executor runs tasks one at a
 * time in the order they are submitted. The fixed pool runs up to three tasks at once. The
 * main-thread executor posts tasks to the main looper's Handler. The instance is built lazily by
 * the holder-class idiom on the first getInstance call, and class initialization ensures it is
 * built once. Only the first two executors have public getters.
 */
package com.oplus.nearx.track.internal.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * SDK 的线程池集合
 *
 */
public class SdkExecutors {
    /**
     * 单一线程的线程池,即"最多只有一个线程同时运行"
     */
    private final Executor singleThreadExecutor;
    /**
     * SDK 的公共线程池
     */
    private final Executor fixedThreadPool;
    /**
     * SDK 的切主线程的线程池
     */
    private final Executor mainThreadExecutor;

    /**
     * SDK 线程池单例
     *
     */
    public static SdkExecutors getInstance() {
        return SdkExecutorsHolder.instance;
    }

    /**
     * Description SDK 构造方法
     *
     */
    private SdkExecutors(Executor singleThreadExecutor, Executor fixedThreadPool,
                         Executor mainThreadExecutor) {
        this.singleThreadExecutor = singleThreadExecutor;
        this.fixedThreadPool = fixedThreadPool;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    /**
     * Description 默认的构造方法
     *
     */
    private SdkExecutors() {
        // The default setup is a single worker thread, a pool of three threads, and the
        // main-looper poster.
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3),
                new MainThreadExecutor());
    }

    public Executor getSingleThreadExecutor() {
        return singleThreadExecutor;
    }

    public Executor getFixedThreadPool() {
        return fixedThreadPool;
    }

    /**
     * Description 主线程的切换器
     *
     */
    private static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper, so execute only enqueues the task on the main thread's message
         * queue and returns at once.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

    /**
     * Description 静态内部类的方式,创建线程池
     *
     */
    private static class SdkExecutorsHolder {
        /**
         * Initialized when this holder class is first touched, which is inside getInstance.
         */
        private static final SdkExecutors instance = new SdkExecutors();
    }
}
