package com.heytap.common

import java.util.concurrent.ExecutorService

/**
 * Creates memory, database and request loaders that share one in-memory cache.
 */
interface HeyUnionCache<T> {

	companion object {
		/**
		 * Each call builds a new cache with its own five-thread pool.
		 */
		fun <T>create() = UnionCacheImpl.invoke<T>()

		fun <T>create(service:ExecutorService) = UnionCacheImpl.invoke<T>(service)
	}

	fun createDatabaseLoader(loader:() -> List<T>):DatabaseCacheLoader<T>
	fun createRequestLoader(loader:() -> List<T>):RequestDataLoader<T>
	fun createMemCacheLoader():MemCacheLoader<T>
}
