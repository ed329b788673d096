/*
 * Concrete holder for a transfer; all compose overloads come from RxTransformerTransfer.
 */
package io.rxjava.transformer.transfer

open class RxTransfer<T, R>(
    override val transfer: RxObservableTransfer<T, R>
) : RxTransformerTransfer<T, R>
