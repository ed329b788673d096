/*
 * Receives the loaded list once an asynchronous cache load finishes.
 */
package com.heytap.common

/**
 * 可以指定回调结果给什么用
 */
interface CacheAsyncCallback<T> {
	fun onLoaded(list:List<T>)
}
