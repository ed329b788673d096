/*
 * Lets an implementer expose an Rx subject. The default send pushes one value and then completes
 * the subject, and throws RuntimeException when no subject is set.
 */
package com.heytap.store.platform.share.factory.result

import io.reactivex.subjects.Subject

/**
 * @description 支持RxJava发送拿到的结果数据的接口，
 *
 */
interface IRxResultSend<T : Any> {
    fun getResultSubject(): Subject<T>?

    fun send(data: T) {
        if (this.getResultSubject() == null) throw RuntimeException("${this::class.java.simpleName} resultEmitter cannot be null!!!")
        this.getResultSubject()!!.onNext(data)
        this.getResultSubject()!!.onComplete()
    }
}
