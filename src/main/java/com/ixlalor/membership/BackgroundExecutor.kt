/*
 * Shares one process-wide thread pool for background work; submit wraps a Kotlin lambda in a
 * Callable so its result comes back through the Future.
 */
package com.ixlalor.membership

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

internal object BackgroundExecutor {
    /**
     * Sized at twice the processor count, e.g. 16 threads on 8 cores; this object never shuts it
     * down.
     */
    private var executor: ExecutorService =
        Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2)

    fun <T> submit(task: () -> T): Future<T> {
        return executor.submit(Callable<T> { task() })
    }
}
