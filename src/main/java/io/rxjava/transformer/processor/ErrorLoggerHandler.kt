/*
 * Error consumer for ErrorLoggerProcessor: prints the stack trace, passes the Throwable to
 * errorHandler, then logs its message. Throws IllegalStateException if RxHelper was never
 * initialized.
 */
package io.rxjava.transformer.processor

import io.reactivex.functions.Consumer
import io.rxjava.RxHelper

internal object ErrorLoggerHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
        RxHelper.requireInstance().errorHandler?.invoke(e)
        RxHelper.requireInstance().logger?.invoke("${ErrorLoggerProcessor::class.java.simpleName}:error:${e.message}")
    }
}
