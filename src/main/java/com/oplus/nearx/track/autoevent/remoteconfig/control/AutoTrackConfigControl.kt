/*
 * Subscribes to the remote configuration product that
 * AutoEventCloudProductInfoHelper.getAutoTrackConfig builds from the app id and debug flag, typed
 * as AutoTrackEntity. subscribeControl builds the chain from getControl() with the caller's
 * callback and keeps the returned Disposable. release then undoes this after the base class has
 * released its own state. getConfigParserClazz reports AutoTrackEntity as the class used to parse
 * this config.
 */
package com.oplus.nearx.track.autoevent.remoteconfig.control

import com.heytap.nearx.cloudconfig.observable.Disposable
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.track.autoevent.AutoTrackLog
import com.oplus.nearx.track.autoevent.remoteconfig.AutoEventCloudProductInfoHelper
import com.oplus.nearx.track.autoevent.remoteconfig.cloudconfig.entity.AutoTrackEntity
import com.oplus.nearx.track.internal.remoteconfig.control.BaseControl

internal class AutoTrackConfigControl(appId: Long, isDebug: Boolean) :
    BaseControl<AutoTrackEntity>(
        AutoEventCloudProductInfoHelper.getAutoTrackConfig(appId, isDebug))  {

    private var disposable: Disposable? = null

    /**
     * Subscription errors are only logged at debug level and are not rethrown, so the callback
     * never hears of a failure.
     */
    override fun subscribeControl(callback: (r: AutoTrackEntity) -> Unit) {
        disposable = this.getControl()
            .a(productInfo.c())
            .a(AutoTrackEntity())
            .a(AutoTrackEntity::class.java)
            .b(Scheduler.a.a())
            .a(callback) {
                AutoTrackLog.d(TAG, "subscribe error: ${it.message}")
            }
    }

    override fun getConfigParserClazz(): Class<*> {
        return AutoTrackEntity::class.java
    }

    /**
     * The base release runs first, and any Throwable from disposing is swallowed. The field is
     * cleared only when disposing succeeds, so a later release then does nothing more here.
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
        private const val TAG = "AutoTrackConfigControl"
    }
}
