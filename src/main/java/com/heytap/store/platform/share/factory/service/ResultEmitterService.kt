/*
 * Base service with an active flag and a lazily created, serialized PublishSubject, so emissions
 * from several threads are delivered one at a time. resultObserver exposes the subject through
 * hide(), so subscribers cannot cast it back and push items. release only calls activate.
 */
package com.heytap.store.platform.share.factory.service

import com.heytap.store.platform.share.factory.result.IRxResultEmitter
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

abstract class ResultEmitterService<Result : Any, Observer> : IRxResultEmitter<Subject<Result>, Observer>, IService {

    private var active = false

    private val resultSubject: Subject<Result> by lazy { PublishSubject.create<Result>().toSerialized() }

    /**
     * Built from getSubject(), so a subclass that overrides getSubject changes what observers
     * receive.
     */
    val resultObserver: Observable<Result> by lazy { getSubject().hide() }

    override fun isActive(): Boolean = active

    override fun setActive(active: Boolean) {
        this.active = active
    }

    open fun getSubject(): Subject<Result> = this.resultSubject

    override fun release() {
        this.activate()
    }

}
