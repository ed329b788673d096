/*
 * Factory entry points that wrap Observable transfers into RxTransfer objects, which can be passed
 * to compose on Observable, Single, Flowable, Maybe or Completable. Each of the two error
 * interceptors builds a new processor on every call. @JvmStatic lets Java call these as static
 * methods.
 */
package io.rxjava.transformer

import io.rxjava.transformer.interceptor.RxInterceptor
import io.rxjava.transformer.interceptor.RxObservableInterceptor
import io.rxjava.transformer.processor.ErrorLoggerProcessor
import io.rxjava.transformer.processor.ErrorToastProcessor
import io.rxjava.transformer.transfer.RxObservableTransfer
import io.rxjava.transformer.transfer.RxTransfer

object RxTransformer {

    //*********************Interceptor*****************

    @JvmStatic
    fun <T> errorLoggerInterceptor(): RxInterceptor<T> = wrapInterceptor(ErrorLoggerProcessor<T>())

    @JvmStatic
    fun <T> errorToastInterceptor(): RxInterceptor<T> = wrapInterceptor(ErrorToastProcessor<T>())

    @JvmStatic
    fun <T> wrapInterceptor(transfer: RxObservableInterceptor<T>): RxInterceptor<T> = RxInterceptor(transfer)

    //*********************Transfer*****************

    @JvmStatic
    fun <T, R> wrapTransfer(transfer: RxObservableTransfer<T, R>): RxTransfer<T, R> = RxTransfer(transfer)
}
