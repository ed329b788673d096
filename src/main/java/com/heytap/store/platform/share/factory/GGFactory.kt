/*
 * The companion object serves as a global registry, holding a method map and a service list that
 * are each created lazily on first access. removeService returns false for a null service or an
 * empty method map. Otherwise it releases the service if it is inactive, removes it from the list,
 * and returns true, even when the service was never in the list.
 */
package com.heytap.store.platform.share.factory

import com.heytap.store.platform.share.factory.result.IActivityResult
import com.heytap.store.platform.share.factory.service.IService

class GGFactory {
    companion object : IFactory, IActivityResult {

        private val methodClassMap: Lazy<HashMap<Any, Any>> = lazy {
            HashMap()
        }

        private val services: Lazy<MutableList<IService>> = lazy {
            mutableListOf()
        }

        fun getMethodClassMap(): HashMap<Any, Any> = methodClassMap.value

        fun getServices(): MutableList<IService> = services.value

        fun removeService(service: IService?): Boolean {
            if (service == null) return false
            getMethodClassMap()
                .takeIf { it.isNullOrEmpty().not() }
                ?.let {
                    if (!service.isActive()) {
                        service.release()
                    }
                    if (getServices().contains(service)) {
                        getServices().remove(service)
                    }
                    return true
                } ?: kotlin.run {
                return false
            }
        }

    }
}
