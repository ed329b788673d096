/*
 * Loads a list either synchronously, returning it, or asynchronously without returning it.
 */
package com.heytap.common

interface GetLoader<T> {
	fun load():List<T>
	fun loadAsync()
}
