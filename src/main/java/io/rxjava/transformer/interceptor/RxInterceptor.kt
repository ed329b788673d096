/*
 * An RxTransfer whose output item type is the same as its input.
 */
package io.rxjava.transformer.interceptor

import io.rxjava.transformer.transfer.RxTransfer

class RxInterceptor<T>(
    interceptor: RxObservableInterceptor<T>
) : RxTransfer<T, T>(interceptor)
