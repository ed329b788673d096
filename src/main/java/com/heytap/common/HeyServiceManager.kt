/*
 * Keeps one service object per class name in a concurrent map for registration and lookup.
 */
package com.heytap.common

import com.heytap.common.iinterface.ServiceProvider
import java.util.concurrent.ConcurrentHashMap

class HeyServiceManager:ServiceProvider {
	private val services: MutableMap<String, Any> = ConcurrentHashMap()

	fun <T : Any?> register(c: Class<T>, service: T?) {
		// Null services are ignored, a service of the wrong type throws IllegalArgumentException,
		// and registering a class again replaces the earlier entry.
		service?:return
		require(c.isInstance(service)) {"make sure you have correct service, current "+service+" is not instance of "+c}
		services[c.getName()] = service
	}

	fun <T : Any?> getService(c: Class<T>): T?  =services[c.name] as T
}
