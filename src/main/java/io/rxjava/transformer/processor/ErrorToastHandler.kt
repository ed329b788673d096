/*
 * Toasts the error message, then forwards the Throwable to errorHandler; an error with a null or
 * empty message reaches neither callback.
 */
package io.rxjava.transformer.processor

import io.reactivex.functions.Consumer
import io.rxjava.RxHelper

internal object ErrorToastHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (!throwable.message.isNullOrEmpty()) {
            RxHelper.requireInstance().toast?.invoke(throwable.message ?: "")
            RxHelper.requireInstance().errorHandler?.invoke(throwable)
        }
    }

}
