/*
 * Pairs BaseControl with the ban-list product info for the given appId and debug flag, and uses
 * EventBlackEntity both in the subscribeControl chain and as configParserClazz. subscribeControl
 * hands the caller's callback to a chain started from control and productInfo, logging errors at
 * debug level, and keeps the returned Disposable; release() runs the base release first and then
 * handles that Disposable.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.heytap.nearx.cloudconfig.observable.Disposable
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.track.internal.remoteconfig.CloudProductInfoHelper
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.utils.getLogger

/**
 * @Description 云黑名单订阅
 */
internal class BlackListControl(
        appId: Long,
        debug: Boolean
) : BaseControl(CloudProductInfoHelper.instance.banListProductInfo(appId, debug)) {

    companion object {
        private const val TAG = "BlackListControl"
    }

    /**
     * Only the latest result is kept, so a second subscribeControl call overwrites the earlier
     * Disposable.
     */
    private var disposable: Disposable? = null

    override fun subscribeControl(function: (Any) -> Unit) {
        disposable = control.a(productInfo.c())
                .a(emptyList())
                .b(EventBlackEntity::class.java)
                .b(Scheduler.a.a())
                .a(function, { getLogger().debug(TAG, "subscribe error: ${it.message}") })
    }

    override val configParserClazz: Class<*>
        get() = EventBlackEntity::class.java

    override fun release() {
        super.release()
        // If a() throws, runCatching drops the failure and disposable keeps its old value, because
        // the null assignment is skipped.
        kotlin.runCatching {
            disposable?.a()
            disposable = null
        }
    }
}
