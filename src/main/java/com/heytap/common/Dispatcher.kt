/*
 * Acts as an interceptor that passes requests on unchanged. It also gathers itself and any
 * listeners that are interceptors into one ordered list.
 */
package com.heytap.common

import com.heytap.common.bean.DnsResponse
import com.heytap.common.iinterface.INetworkEvent
import com.heytap.common.interceptor.ICommonInterceptor
import java.net.UnknownHostException

class Dispatcher(private val logger: Logger? = null):INetworkEvent, ICommonInterceptor {
	private val name = "Event Dispatcher"
	private var listeners: List<INetworkEvent> = ArrayList()

	fun collectInterceptors(): List<ICommonInterceptor> {
		val interceptors = arrayListOf<ICommonInterceptor>()
		// The dispatcher always comes first, ahead of any listener interceptors.
		interceptors.add(this)
		listeners.forEach {
			if (it is ICommonInterceptor) interceptors.add(it)
		}

		return interceptors
	}

	@Throws(UnknownHostException::class)
	override fun intercept(chain: ICommonInterceptor.Chain): DnsResponse {

		return  chain.proceed(chain.request())
	}



}
