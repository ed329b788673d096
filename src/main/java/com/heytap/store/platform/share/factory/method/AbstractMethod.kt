/*
 * Base class for methods typed by a service and its provider. It keeps an overridable active flag;
 * activate sets the flag only once, and deactivate always clears it.
 */
package com.heytap.store.platform.share.factory.method

import com.heytap.store.platform.share.factory.IProvider
import com.heytap.store.platform.share.factory.service.IService

abstract class AbstractMethod<Service : IService, Provider : IProvider<Service>> {
    open var isActive = false

    open fun activate() {
        if (this.isActive) return
        isActive = true
    }

    open fun deactivate() {
        isActive = false
    }
}
