/*
 * Defines key-based put, get, contains and remove operations for cached lists.
 */
package com.heytap.common

interface MemCacheLoader<T> {
	fun put(key:String, data:List<T>)

	fun get(key:String):List<T>

	fun contains(key:String):Boolean

	fun remove(key:String)
}
