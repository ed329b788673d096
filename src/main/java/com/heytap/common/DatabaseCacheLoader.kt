package com.heytap.common

/**
 * 缓存数据结构
 *  returns the memory cache entry for the cache key when present, otherwise
 *  loads the data from the database loader
 */
interface DatabaseCacheLoader<T> : GetLoader<T> {
	/**
	 * The shown implementation returns itself; an empty key turns memory caching off.
	 */
	fun withCacheKey(key:String):DatabaseCacheLoader<T>
}
