/*
 * Binds a method to a ResultEmitterService, an optional Rx result subject and a weak Activity
 * reference. sendResult emits data through the subject and then calls activate, which tears
 * everything down. It sets and then clears the active flag, asks GGFactory to remove the service,
 * clears and drops the Activity reference, and nulls the subject.
 */
package com.heytap.store.platform.share.factory.method

import android.app.Activity
import com.heytap.store.platform.share.factory.GGFactory
import com.heytap.store.platform.share.factory.IProvider
import com.heytap.store.platform.share.factory.IWeakReference
import com.heytap.store.platform.share.factory.result.IRxResultSend
import com.heytap.store.platform.share.factory.service.ResultEmitterService
import io.reactivex.subjects.Subject
import java.lang.ref.WeakReference

abstract class Method<Result : Any, Observer, Service : ResultEmitterService<Result, Observer>, Provider : IProvider<Service>>
    : AbstractMethod<Service, Provider>(), IRxResultSend<Result>, IWeakReference<Activity> {

    lateinit var service: ResultEmitterService<Result, Observer>

    private var resultSubject: Subject<Result>? = null

    private var activityRef: WeakReference<Activity>? = null

    override fun getResultSubject(): Subject<Result>? = resultSubject

    override fun activate() {
        super.activate()
        this.deactivate()
        GGFactory.removeService(this.service)
        getActivityRef()?.clear()
        setActivityRef(null)
        setResultSubject(null)
    }

    open fun getActivityRef() = activityRef

    /**
     * When no subject is set, send throws before activate runs, so the service and the Activity
     * reference stay in place.
     */
    open fun sendResult(data: Result) = this.send(data).also { this.activate() }

    open fun setResultSubject(subject: Subject<Result>?) {
        this.resultSubject = subject
    }

    open fun setActivityRef(activityRef: WeakReference<Activity>?) {
        this.activityRef = activityRef
    }
}
