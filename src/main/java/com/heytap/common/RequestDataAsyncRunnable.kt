/*
 * Runs a request data load on its thread and delivers the resulting list to a callback.
 */
package com.heytap.common

internal class RequestDataAsyncRunnable<T>(private val loader:RequestDataLoaderImpl<T>,
 private val callback:CacheAsyncCallback<T>
):Runnable{
	override fun run() {
		callback.onLoaded(loader.load())
	}
}
