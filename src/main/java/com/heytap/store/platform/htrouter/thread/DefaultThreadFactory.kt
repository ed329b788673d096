/*
 * Creates named, non-daemon, normal-priority threads for the router's task pool, and logs each
 * creation and any uncaught exception. Each factory instance takes the next pool number from a
 * shared counter and numbers its own threads starting from one.
 */
package com.heytap.store.platform.htrouter.thread

import com.heytap.store.platform.htrouter.base.InternalGlobalLogger
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Default thread factory
 */
class DefaultThreadFactory : ThreadFactory {

    companion object {
        /**
         * Shared by all factory instances, so each new factory gets a distinct pool number,
         * starting at 1.
         */
        private val poolSequence = AtomicInteger(1)
    }

    private val threadNumber = AtomicInteger(1)
    private val group: ThreadGroup?
    private val namePrefix: String

    init {
        group =
            System.getSecurityManager()?.threadGroup ?: Thread.currentThread().threadGroup
        namePrefix = "HTRouter task pool No.${poolSequence.getAndIncrement()}, thread No."
    }

    override fun newThread(runnable: Runnable): Thread {
        val name = namePrefix + threadNumber.getAndIncrement()
        InternalGlobalLogger.get().e("HTRouter::", "Thread production, name is [${name}]")

        val thread = Thread(group, runnable, name, 0)
        // A new thread inherits daemon status and priority from the thread that creates it, so
        // both are reset explicitly.
        if (thread.isDaemon) thread.isDaemon = false
        if (thread.priority != Thread.NORM_PRIORITY) thread.priority = Thread.NORM_PRIORITY

        // Make an uncaught exception handler
        thread.uncaughtExceptionHandler =
            Thread.UncaughtExceptionHandler { t, e ->
                InternalGlobalLogger.get().e(
                    "HTRouter::",
                    "Running task appeared exception! thread [${t.name}], because [${e.message}]"
                )
            }

        return thread
    }

}
