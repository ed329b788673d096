/*
 * Runs lambdas on one shared pool sized at twice the processor count, returning a Future for each
 * result.
 */
package com.heytap.store.base.core.util

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object BackgroundExecutor {
    /**
     * For example, 8 cores give 16 threads.
     */
    private var executor: ExecutorService =
        Executors.newScheduledThreadPool(
            Runtime.getRuntime().availableProcessors() * 2
        )

    fun <T> submit(task: () -> T): Future<T> {
        // Future.get rethrows any task error wrapped in ExecutionException.
        return executor.submit(Callable(task))
    }
}
