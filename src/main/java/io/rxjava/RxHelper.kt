/*
 * Holds one process-wide RxHelper built from a Builder, and gives its logger, toast and
 * errorHandler callbacks to the error processors through requireInstance. initialize must run
 * first, as the exception message asks, before any processor uses requireInstance. Each call to
 * initialize replaces the instance and installs the global RxJavaPlugins error handler again.
 */
package io.rxjava

import io.reactivex.plugins.RxJavaPlugins
import io.rxjava.port.IRxJavaBuilder

class RxHelper : IRxJavaBuilder {

    class Builder : IRxJavaBuilder {
        override var logger: ((msg: Any?) -> Unit)? = null
        override var toast: ((msg: Any?) -> Unit)? = null
        override var errorHandler: ((msg: Any?) -> Unit)? = null
    }

    private val primaryBuilder: IRxJavaBuilder

    private var activeBuilder: IRxJavaBuilder

    /**
     * Reachable only through initialize. Setting the RxJavaPlugins handler here replaces,
     * globally, any handler that was set earlier.
     */
    private constructor(builder: IRxJavaBuilder) {
        primaryBuilder = builder
        activeBuilder = primaryBuilder
        //initialize rxJavaPlugins immediately.
        RxJavaPlugins.setErrorHandler { e ->
            e.printStackTrace()
            primaryBuilder.logger?.invoke("RxJavaPlugins:ErrorHandler:${e.message}")
        }
    }

    /**
     * Read from the builder on every access, so later changes to a Builder's vars are seen without
     * initializing again.
     */
    override val logger: ((msg: Any?) -> Unit)?
        get() = activeBuilder.logger

    override val toast: ((msg: Any?) -> Unit)?
        get() = activeBuilder.toast

    override val errorHandler: ((msg: Any?) -> Unit)?
        get() = activeBuilder.errorHandler

    companion object {
        private lateinit var instance: RxHelper

        fun initialize(builder: Builder) {
            instance = RxHelper(builder)
        }

        fun checkInitialized() {
            if (!::instance.isInitialized) {
                throw IllegalStateException(
                    "You have to initialize RxHelper.initialize(Builder) " + "in Application first!!"
                )
            }
        }

        fun requireInstance(): RxHelper {
            checkInitialized()
            return instance
        }
    }
}
