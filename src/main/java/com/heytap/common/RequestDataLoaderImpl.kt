/*
 * Fetches lists through a supplied loader and keeps results in a shared memory cache under the
 * configured key. A condition that returns true forces a fresh fetch. Otherwise a cached entry is
 * reused, and the loader runs only on a miss.
 */
package com.heytap.common

import java.util.concurrent.ExecutorService

/**
 * 请求数据缓存用的
 */
class RequestDataLoaderImpl<T>(private val memCache:MemCacheLoader<T>
							   , private val loader:()->List<T>
	,private var executor:ExecutorService
):RequestDataLoader<T> {
	companion object {
		private const val REQUEST_CACHE_NAME = "requestCache"
	}
	private var condition:(()->Boolean)? = null
	private var cacheKey = ""
	override fun withCondition(condition: () -> Boolean): RequestDataLoader<T> {
		this.condition = condition
		return this
	}

	override fun withCacheKey(key: String): RequestDataLoader<T> {
		this.cacheKey = key
		return this
	}

	private fun hasCacheKey():Boolean = cacheKey.isNotEmpty()

	override fun loadAsync() {
		executor.execute { load() }
	}

	override fun load(): List<T> {
		condition?.let {
			if(it()) {
				val data = loader.invoke()
				if(hasCacheKey() && data.isNotEmpty()) {
					memCache.put(cacheKey, data)
				}
				// With a key, the cached list is returned, so an empty fetch yields the older
				// cached list, or an empty list if nothing is cached.
				return if(hasCacheKey()) memCache.get(cacheKey) else data
			}
		}
		if(hasCacheKey() && memCache.contains(cacheKey)) {
			return memCache.get(cacheKey)
		}

		// On a miss, an empty fetch stores nothing, so the get call then returns an empty list.
		if(hasCacheKey() && !memCache.contains(cacheKey)) {
			val data = loader.invoke()
			if(hasCacheKey() && data.isNotEmpty()) {
				memCache.put(cacheKey, data)
			}
			return memCache.get(cacheKey)
		}

		// When there is no key and no condition returns true, the loader is never called.
		return emptyList()
	}
}
