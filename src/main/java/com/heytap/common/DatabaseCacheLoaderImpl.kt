/*
 * Serves lists from a shared memory cache and falls back to a supplied loader function, caching
 * its non-empty results under the configured key. Caching only happens after withCacheKey sets a
 * non-empty key. An optional invalidation check runs before any lookup and can clear the entry.
 */
package com.heytap.common

import java.util.concurrent.ExecutorService

/**
 * 双层缓存， 数据库里面的缓存 + 内存缓存
 */
class DatabaseCacheLoaderImpl<T>(private val memCache:MemCacheLoader<T>
								 ,private val loader:() -> List<T>
								 ,private val executor:ExecutorService
):DatabaseCacheLoader<T>, UpdateDatabaseAction<T> {
	companion object {
		private const val TAG = "DatabaseCacheLoaderImpl"
	}
	// 让缓存失效
	private var onInvalidated:(() -> Unit)? = null
	private var shouldInvalidate:((List<T>) -> Boolean)? = null
	private var cacheKey = ""

	override fun withCacheKey(key: String): DatabaseCacheLoader<T> {
		this.cacheKey = key
		return this
	}

	private fun hasCacheKey():Boolean = cacheKey.isNotEmpty()

	override fun loadAsync() {
		executor.execute {
			load()
		}
	}

	override fun load(): List<T> {
		// When the check rejects the cached list, the entry is dropped and an empty list is
		// returned without calling the loader, so the next load fetches afresh.
		shouldInvalidate?.let {
			if(it.invoke(memCache.get(cacheKey))) {
				onInvalidated?.invoke()
				if(hasCacheKey()) {
					memCache.remove(cacheKey)
				}
				return emptyList()
			}
		}

		if(hasCacheKey() && memCache.contains(cacheKey)) {
			return memCache.get(cacheKey)
		}

		val data = loader.invoke()
		// Empty results are not cached, so a later load calls the loader again.
		if(hasCacheKey() && data.isNotEmpty()) {
			memCache.put(cacheKey, data)
		}
		return data
	}

}
