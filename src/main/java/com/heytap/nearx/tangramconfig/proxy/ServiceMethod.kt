/*
 * Defines the per-method call contract and the factory that builds it. parseAnnotations rejects
 * return types with type variables, wildcards or void, parses the method's parameters into
 * MethodParams, and passes both the method and params to ServiceMethodInvoker.
 */
package com.heytap.nearx.tangramconfig.proxy

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.bean.MethodParams
import com.heytap.nearx.tangramconfig.util.hasUnresolvableType
import java.io.IOException
import java.lang.reflect.Method

/**
 * invoke receives the proxy's configId and an argument array that is never null.
 */
abstract class ServiceMethod<T> {
    @Throws(IOException::class)
    internal abstract fun invoke(configId: String?, args: Array<Any>): T?

    companion object {
        fun <T> parseAnnotations(cloudConfigCtrl: TangramConfigCtrl, method: Method): ServiceMethod<T> {
            val returnType = method.genericReturnType
            if (returnType.hasUnresolvableType()) {
                throw IllegalArgumentException(
                    "Method $method return type must not include a type variable or wildcard: $returnType"
                )
            }
            // A method with a void return type fails here, before any parameter parsing.
            if (returnType == Void.TYPE) {
                throw IllegalArgumentException("$method : Service methods cannot return void.")
            }

            // Parameters are parsed before the adapter lookup, so parameter annotation errors
            // surface first.
            val params = MethodParams.parseAnnotations<T>(cloudConfigCtrl, method)

            return ServiceMethodInvoker.parseAnnotations<Any, T>(cloudConfigCtrl, method, params)
        }
    }
}
