/*
 * Adds a fetch condition and a cache key to a list loader's configuration.
 */
package com.heytap.common

/**
 * 请求数据
 */
interface RequestDataLoader<T>:GetLoader<T> {
	fun withCondition(condition:()->Boolean):RequestDataLoader<T>

	fun withCacheKey(key:String): RequestDataLoader<T>
}
