/*
 * A provider that puts a postcard through interception and reports the outcome to the given
 * callback.
 */
package com.heytap.store.platform.htrouter.facade.service

import com.heytap.store.platform.htrouter.facade.Postcard
import com.heytap.store.platform.htrouter.facade.callback.InterceptorCallback
import com.heytap.store.platform.htrouter.facade.template.IProvider

/**
 * @Description:
 *
 * Service of interceptor.
 */
interface InterceptorService : IProvider {
    fun process(postcard: Postcard, callback: InterceptorCallback)
}
