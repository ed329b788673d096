/*
 * Subscribes to the remote configuration product that
 * AutoEventCloudProductInfoHelper.getVisualConfig builds from the app id and debug flag, typed as
 * VisualConfigEntity. subscribeControl builds the chain from getControl() with the caller's
 * callback and stores the returned Disposable. release disposes that handle after the base class
 * releases. getConfigParserClazz reports VisualConfigEntity as the class used to parse this
 * config.
 */
package com.oplus.nearx.track.autoevent.remoteconfig.control

import com.heytap.nearx.cloudconfig.observable.Disposable
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.track.autoevent.AutoTrackLog
import com.oplus.nearx.track.autoevent.remoteconfig.AutoEventCloudProductInfoHelper
import com.oplus.nearx.track.autoevent.remoteconfig.cloudconfig.entity.VisualConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.control.BaseControl

internal class VisualConfigControl(appId: Long, isDebug: Boolean) :
        BaseControl<VisualConfigEntity>(
                AutoEventCloudProductInfoHelper.getVisualConfig(appId, isDebug))  {

    private var disposable: Disposable? = null

    /**
     * Errors from the subscription are logged at debug level and swallowed, so the callback is
     * never told of a failure.
     */
    override fun subscribeControl(callback: (r: VisualConfigEntity) -> Unit) {
        disposable = this.getControl()
            .a(productInfo.c())
            .a(VisualConfigEntity())
            .a(VisualConfigEntity::class.java)
            .b(Scheduler.a.a())
            .a(callback) {
                AutoTrackLog.d(TAG, "subscribe error: ${it.message}")
            }
    }

    override fun getConfigParserClazz(): Class<*> {
        return VisualConfigEntity::class.java
    }

    /**
     * Base release runs first, and disposing is wrapped so that any Throwable is ignored. The
     * field is set to null only if disposing does not throw.
     */
    override fun release() {
        super.release()
        try {
            disposable?.a()
            disposable = null
        } catch (ignored: Throwable) {
        }

    }

    companion object {
        private const val TAG = "VisualConfigControl"
    }
}
