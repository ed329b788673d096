/*
 * Builds database and request loaders that all share one concurrent in-memory map, so data written
 * under a key by one loader is visible to the others. Each loader's async loads run on the given
 * executor or on a default pool.
 */
package com.heytap.common

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class UnionCacheImpl<T> private constructor(private val executor:ExecutorService):HeyUnionCache<T> {
	companion object {
		/**
		 * Each call without an executor creates a new fixed pool of five threads.
		 */
		operator fun <T>invoke(service:ExecutorService = Executors.newFixedThreadPool(5)):HeyUnionCache<T> {
			return UnionCacheImpl(service)
		}
	}
	/**
	 * Shared by every MemCacheLoader that this instance creates.
	 */
	private val cache  = ConcurrentHashMap<String, List<T>>()

	override fun createDatabaseLoader(loader: () -> List<T>): DatabaseCacheLoader<T> {
		return DatabaseCacheLoaderImpl(createMemCacheLoader(), loader, executor)
	}

	override fun createRequestLoader(loader: () -> List<T>): RequestDataLoader<T> {
		return RequestDataLoaderImpl(createMemCacheLoader(), loader, executor)
	}

	override fun createMemCacheLoader(): MemCacheLoader<T> {
		return object:MemCacheLoader<T> {
			override fun put(key: String, data: List<T>) {
				cache[key] = data
			}

			/**
			 * A missing key reads as an empty list, while contains tells absence apart from a
			 * stored entry.
			 */
			override fun get(key: String): List<T> {
				return cache[key]?: emptyList()
			}

			override fun contains(key: String): Boolean {
				return cache.containsKey(key)
			}

			override fun remove(key: String) {
				cache.remove(key)
			}

		}
	}


}
