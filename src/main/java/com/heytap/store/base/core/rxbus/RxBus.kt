/*
 * Gives one process-wide event bus. sendEvent wraps a name and payload in an RxEvent, and
 * receiveEvent streams back only the payloads matching a name and class.
 */
package com.heytap.store.base.core.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

@Suppress("UNCHECKED_CAST")
class RxBus private constructor() {
    companion object {
        private val instance: RxBus by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RxBus() }

        fun get(): RxBus = instance
    }

    /**
     * Because this is a PublishSubject, subscribers get only events sent after they subscribe.
     * toSerialized keeps onNext calls from different threads from overlapping.
     */
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    private fun <T> isRxEvent(eventName: String, event: Any, type: Class<T>): Boolean {
        if (event !is RxEvent) return false
        return type.isInstance(event.second) && (eventName == event.first)
    }

    fun <T> receiveEvent(eventName: String, type: Class<T>): Observable<T> {
        // Subclasses of type also match, because the check uses Class.isInstance.
        return bus.filter { isRxEvent(eventName, it, type) }
            .map { (it as RxEvent).second as T }
    }

    fun sendEvent(eventName: String, eventData: Any) {
        bus.onNext(RxEvent(eventName, eventData))
    }
}
